/*
 * Builds two matching 300 ms decelerating animators that grow a view's scaleX and scaleY from the
 * start scale, 0.5 by default, back to 1.
 */
package app.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class ScaleAnimatorFactory @JvmOverloads constructor(private val startScale: Float = DEFAULT_START_SCALE) : ViewAnimatorFactory {
    override fun createAnimators(view: View): Array<Animator> {
        // Both axes share the same duration and start value, so they stay in step if the caller
        // plays them together.
        val animX = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f).apply {
            duration = 300L
            interpolator = DecelerateInterpolator()
        }
        val animY = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f).apply {
            duration = 300L
            interpolator = DecelerateInterpolator()
        }
        return arrayOf(animX, animY)
    }

    companion object {
        private const val DEFAULT_START_SCALE = 0.5f
    }
}
