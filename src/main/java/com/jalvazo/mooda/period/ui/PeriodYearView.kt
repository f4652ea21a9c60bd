/*
 * Draws a 3 × 4 grid of month blocks. Each block is seven day columns wide and seven rows high: a
 * title row plus up to six week rows. It draws from the year, selected date and marker map passed
 * to setData. Days are keyed as yyyyMMdd longs. forEachDay yields each key with its column and
 * row, and both drawing and tap hit-testing walk it, so they agree on where a day sits.
 */
package com.jalvazo.mooda.period.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import com.jalvazo.mooda.period.PeriodDayMarker
import java.util.Calendar

/**
 * One year as twelve small months (three a row), each day coloured by its marker: period (light
 * when predicted), ovulation, fertile; the selected day is ringed. A tap on a day hands on its
 * yyyyMMdd.
 */
class PeriodYearView(context: Context) : View(context) {
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    /**
     * 0 means no data yet; onDraw draws nothing until setData sets a year.
     */
    private var year = 0
    private var selectedDate = 0L
    private var onDateClick: ((Long) -> Unit)? = null

    var markers: Map<Long, PeriodDayMarker> = emptyMap()
        private set

    fun setData(year: Int, selectedDate: Long, markers: Map<Long, PeriodDayMarker>) {
        this.year = year
        this.selectedDate = selectedDate
        this.markers = markers
        invalidate()
    }

    fun setOnDateClickListener(listener: (Long) -> Unit) {
        onDateClick = listener
    }

    /**
     * The width is split into three months of seven columns each: 1080 px gives about 51.4 px per
     * cell.
     */
    private val cellWidth get() = width / 3f / 7f
    private val cellHeight get() = 18 * density
    private val monthHeight get() = cellHeight * 7

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Height ignores the parent's height spec: four block rows of seven 18 dp rows each, 504
        // dp in total.
        setMeasuredDimension(w, (18 * density * 7 * 4).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        if (year == 0) return
        paint.textSize = 10 * density
        for (m in 0 until 12) {
            // Month m sits at block column m % 3 and block row m / 3: m = 4 is the second column
            // of the second row.
            val left = (m % 3) * width / 3f
            val top = (m / 3) * monthHeight
            paint.color = Color.DKGRAY
            canvas.drawText("${m + 1}月", left + width / 6f, top + cellHeight * 0.8f, paint)
            forEachDay(m) { date, col, row ->
                val cx = left + (col + 0.5f) * cellWidth
                // Week rows start one row below the title, and the extra 0.5 centres the circle
                // within its row.
                val cy = top + (row + 1.5f) * cellHeight
                markers[date]?.let {
                    paint.color = markerColor(it)
                    canvas.drawCircle(cx, cy, cellHeight * 0.45f, paint)
                }
                if (date == selectedDate) {
                    // The selection ring is drawn as a stroke, then the paint returns to fill for
                    // the next circles.
                    paint.style = Paint.Style.STROKE
                    paint.color = Color.BLACK
                    canvas.drawCircle(cx, cy, cellHeight * 0.45f, paint)
                    paint.style = Paint.Style.FILL
                }
                paint.color = Color.BLACK
                // The last two digits of the key are the day of the month.
                canvas.drawText((date % 100).toString(), cx, cy + paint.textSize / 3, paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Finds the month block under the touch, then tests every day cell of that month; a
            // touch outside any day does nothing. Every event is consumed so that ACTION_UP
            // reaches this view.
            val m = (event.y / monthHeight).toInt() * 3 + (event.x / (width / 3f)).toInt()
            if (m in 0..11) forEachDay(m) { date, col, row ->
                val left = (m % 3) * width / 3f + col * cellWidth
                val top = (m / 3) * monthHeight + (row + 1) * cellHeight
                if (event.x >= left && event.x < left + cellWidth && event.y >= top && event.y < top + cellHeight) {
                    onDateClick?.invoke(date)
                }
            }
        }
        return true
    }

    /** Each day of month [m] (0-based) with its column (Monday first) and week row. */
    private fun forEachDay(m: Int, action: (Long, Int, Int) -> Unit) {
        val calendar = Calendar.getInstance().apply { set(year, m, 1) }
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; adding 5 modulo 7 maps Monday to 0 and
        // Sunday to 6.
        val offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
        for (day in 1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            val index = offset + day - 1
            // Month index 2, day 9 gives year × 10000 + 309. If the 1st is a Wednesday (offset 2),
            // day 6 has index 7, which puts it in column 0 of row 1.
            action((year * 100L + m + 1) * 100 + day, index % 7, index / 7)
        }
    }

    private fun markerColor(marker: PeriodDayMarker): Int = when (marker.typeValue) {
        PeriodDayMarker.TYPE_PERIOD -> Color.parseColor(if (marker.isPredicted) "#F4A6B8" else "#E8899F")
        PeriodDayMarker.TYPE_OVULATION -> Color.parseColor("#B98BD4")
        else -> Color.parseColor("#8EC9B6")
    }
}
