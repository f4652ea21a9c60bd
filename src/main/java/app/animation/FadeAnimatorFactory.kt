/*
 * Builds one 300 ms linear fade that takes a view's alpha from the constructor's start value up to
 * 1, returned as a one-element array through the ViewAnimatorFactory contract.
 */
package app.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class FadeAnimatorFactory @JvmOverloads constructor(private val startAlpha: Float = DEFAULT_START_ALPHA) : ViewAnimatorFactory {
    override fun createAnimators(view: View): Array<Animator> {
        return arrayOf(
            ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f).apply {
                duration = 300L
                interpolator = LinearInterpolator()
            }
        )
    }

    companion object {
        private const val DEFAULT_START_ALPHA = 0f
    }
}
