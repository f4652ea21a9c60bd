/*
 * Holds a named background entry whose image and sound each have a nullable URL and resource id.
 */
package com.jalvazo.time.data

data class BgPagerData(
    val name: String,
    val type: Int,
    val bgUrl: String?,
    val bgRes: Int?,
    val soundUrl: String?,
    val soundRes: Int?
)
