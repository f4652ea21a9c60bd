package com.jalvazo.mooda.data

/** One entry of the built-in mood catalogues (MoodaDefaultData, Mood2026Data). */
class MoodJson {
    @JvmField var Id: Long = 0
    @JvmField var Name: String? = null
    @JvmField var Tag: String? = null
    @JvmField var Note: String? = null
    @JvmField var Remark: String? = null
    @JvmField var FileName: String? = null
}
