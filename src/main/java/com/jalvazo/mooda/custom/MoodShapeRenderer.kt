package com.jalvazo.mooda.custom

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/** Each mood group on the chart is a filled dot of the set's shape size. */
class MoodShapeRenderer : IShapeRenderer {
    override fun renderShape(c: Canvas, dataSet: IScatterDataSet, viewPortHandler: ViewPortHandler, posX: Float, posY: Float, renderPaint: Paint) {
        renderPaint.style = Paint.Style.FILL
        c.drawCircle(posX, posY, dataSet.scatterShapeSize / 2f, renderPaint)
    }
}
