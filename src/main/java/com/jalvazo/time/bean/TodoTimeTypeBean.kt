package com.jalvazo.time.bean

/** A todo time category row: [type] 0-3 picks the icon, 4 is the "add" row. */
class TodoTimeTypeBean(@JvmField var title: String?, @JvmField var number: Int, @JvmField var type: Int)
