/*
 * Pairs a mood type with its color string, name and UI x/y coordinates.
 */
package com.jalvazo.mooda.data

import com.jalvazo.mooda.data.enums.MoodType

data class MoodTypeData(
    val color: String,
    val type: MoodType,
    val name: String,
    val joyScaleX: Float,  //ui 横向坐标
    val feelScaleY: Float  //ui 纵向坐标
)
