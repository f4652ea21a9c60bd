/*
 * Builds a horizontal header from three text views: a bold title, a single-line message line that
 * takes the remaining width, and a navigation link whose text and visibility come from layout
 * attributes. startMarquee shows the first message and posts a main-thread runnable. The runnable
 * moves on one message every three seconds and reposts itself. stopMarquee and detaching from the
 * window cancel it. An optional callback hears each time the last message's turn ends, before the
 * line wraps back to the first.
 */
package com.miroto.utillibrary.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.R

/**
 * A section header: its title, a line of messages that take turns (the marquee), and a link to the
 * whole section (the navigation text).
 */
class GridViewHeader2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val titleView = TextView(context)
    private val marqueeView = TextView(context)
    private val navigationView = TextView(context)
    private val handler = Handler(Looper.getMainLooper())
    private var messages: List<String> = emptyList()
    private var index = 0
    private var running = false
    private var onEndOfLoop: ((Int, TextView) -> Unit)? = null

    private val turn = object : Runnable {
        override fun run() {
            // This runs before the running check, so the callback can call stopMarquee to end the
            // loop at that point. With three messages, the ticks at 3 s and 6 s show items 1 and
            // 2, and the tick at 9 s calls back with 2 and then shows item 0.
            if (index == messages.size - 1) onEndOfLoop?.invoke(index, marqueeView)
            if (!running) return
            // The modulo wraps the last index back to 0. messages is not empty here, because turn
            // is only posted when running is true.
            index = (index + 1) % messages.size
            marqueeView.text = messages[index]
            handler.postDelayed(this, INTERVAL_MILLIS)
        }
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.GridViewHeader)
        titleView.text = a.getString(R.styleable.GridViewHeader_title)
        navigationView.text = a.getString(R.styleable.GridViewHeader_navigation_text)
        navigationView.visibility = if (a.getBoolean(R.styleable.GridViewHeader_show_navigation, true)) VISIBLE else GONE
        a.recycle()
        val typeface = FontUtils.getTypeface(context)
        titleView.setTypeface(typeface, Typeface.BOLD)
        marqueeView.typeface = typeface
        navigationView.typeface = typeface
        marqueeView.setSingleLine()
        marqueeView.ellipsize = TextUtils.TruncateAt.END
        val gap = (12 * resources.displayMetrics.density).toInt()
        marqueeView.setPadding(gap, 0, gap, 0)
        addView(titleView)
        addView(marqueeView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(navigationView)
    }

    fun setOnNavigationClick(listener: (View) -> Unit) {
        navigationView.setOnClickListener(listener)
    }

    /** Shows [items] one after another, a few seconds each, over and over until stopped. */
    fun startMarquee(items: List<String>) {
        // Clears any pending turn first, so a second call doesn't leave two chains of posts
        // advancing twice as fast.
        stopMarquee()
        messages = items
        index = 0
        marqueeView.text = items.firstOrNull()
        // An empty list shows no text and posts nothing.
        running = items.isNotEmpty()
        if (running) handler.postDelayed(turn, INTERVAL_MILLIS)
    }

    fun stopMarquee() {
        running = false
        handler.removeCallbacks(turn)
    }

    /** Called with the last position and the text view each time the last message has been shown. */
    fun setMarqueeOnEndOfALoopListener(listener: (position: Int, view: TextView) -> Unit) {
        onEndOfLoop = listener
    }

    /**
     * Stops the posts so the handler no longer updates a view that has left the window.
     */
    override fun onDetachedFromWindow() {
        stopMarquee()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val INTERVAL_MILLIS = 3000L
    }
}
