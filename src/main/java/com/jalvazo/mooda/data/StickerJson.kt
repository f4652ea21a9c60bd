/*
 * Records one sticker placement: its resource name, drag start and release points, rotation, scale
 * percent and whether it sits on the image. moveX and moveY give the drag offset as end minus
 * start.
 */
package com.jalvazo.mooda.data

import android.graphics.PointF

class StickerJson  {
    var tickerResName: String? = null   //贴纸资源名
    var startPoint = PointF()   // 贴纸开始拖动的点
    var endPoint = PointF()     // 贴纸松手时的坐标
    var angle = 0f      //贴纸旋转角度
    var savedRootViewPercent = 0f   //缩放百分比
    var isUplevel = false       //是否在图片上

    fun setStartPoint(x: Float, y: Float) {
        startPoint.set(x, y)
    }
    fun setEndPoint(x: Float, y: Float) {
        endPoint.set(x, y)
    }

    //一些计算方法
    val moveX: Float
        get() = endPoint.x - startPoint.x

    val moveY: Float
        get() = endPoint.y - startPoint.y
}
