package app.animation

import android.animation.Animator
import android.view.View

/**
 * Builds the animators that play on a view as it appears.
 */
interface ViewAnimatorFactory {
    fun createAnimators(view: View): Array<Animator>
}
