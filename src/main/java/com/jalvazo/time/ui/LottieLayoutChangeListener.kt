/*
 * Places a Lottie animation view over a target view once the frame layout reports a layout pass.
 * On its first call the listener removes itself, reads the target's coordinates through the
 * activity's getLocation, and shifts the animation up and left by 0.42 of the offset.
 */
package com.jalvazo.time.ui

import android.view.View
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView

class LottieLayoutChangeListener(
    private val layout: FrameLayout,
    private val activity: ShortNoteDetailActivity,
    private val view: View,
    private val animationView: LottieAnimationView,
    private val offset: Int
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Detaching first makes this run once, so later layout passes do not move the animation
        // again.
        layout.removeOnLayoutChangeListener(this)
        val location = activity.getLocation(view)
        // With an offset of 100, the animation sits 42 units left of and above the point returned
        // for the view.
        animationView.x = location.first - offset * 0.42f
        animationView.y = location.second - offset * 0.42f
    }
}
