/*
 * Wraps a window's callback, forwarding every call to the delegate, and watches touch dispatch to
 * classify each down-up pair as a click or a four-way swipe. The ACTION_DOWN position is kept in
 * fields and read at ACTION_UP, and the result is posted to ClickEventBus before the touch goes
 * on.
 */
package app.click

import android.view.MotionEvent
import android.view.Window

class ClickWindowCallback(private val pageName: String, private val delegate: Window.Callback
) : Window.Callback by delegate {
    // 记录滑动起始点
    private var downX = 0f
    private var downY = 0f
    /**
     * Compared against MotionEvent coordinates, so this is in pixels.
     */
    private val swipeThreshold = 50 // 滑动阈值
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = it.x
                    downY = it.y
                }
                MotionEvent.ACTION_UP -> {
                    val dx = it.x - downX
                    val dy = it.y - downY
                    // The dominant axis decides the type: dx=80, dy=-30 gives SWIPE_RIGHT, dx=30,
                    // dy=20 gives CLICK, and equal magnitudes also fall through to CLICK.
                    val type = when {
                        kotlin.math.abs(dx) > kotlin.math.abs(dy) && dx > swipeThreshold -> ClickEventType.SWIPE_RIGHT
                        kotlin.math.abs(dx) > kotlin.math.abs(dy) && dx < -swipeThreshold -> ClickEventType.SWIPE_LEFT
                        kotlin.math.abs(dy) > kotlin.math.abs(dx) && dy > swipeThreshold -> ClickEventType.SWIPE_DOWN
                        kotlin.math.abs(dy) > kotlin.math.abs(dx) && dy < -swipeThreshold -> ClickEventType.SWIPE_UP
                        else -> ClickEventType.CLICK
                    }
                    // 采集事件
                    ClickEventBus.post(
                        ClickEvent(
                            clickType = type,
                            pageName = pageName.substringAfterLast("."),
                            sourceName = "${it.x},${it.y}",
                            extraMap = mapOf("dx" to dx.toInt().toString(), "dy" to dy.toInt().toString())
                        )
                    )
                }
            }
        }
        // Every touch reaches the delegate unchanged, so recording never consumes input.
        return delegate.dispatchTouchEvent(event)
    }
}
