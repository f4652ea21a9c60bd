/*
 * Holds one card's title, content, image URL, order number and target date string.
 */
package com.jalvazo.time.data

data class MyDayCard(
    val content: String,
    val imgUrl: String,
    val orderNum: Int,
    val targetDate: String,
    val title: String
)
