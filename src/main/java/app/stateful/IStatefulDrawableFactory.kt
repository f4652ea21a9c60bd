package app.stateful

import android.graphics.drawable.Drawable

/**
 * Makes the drawable that StatefulDrawable applies; implementations need a public no-argument
 * constructor.
 */
interface IStatefulDrawableFactory {
    fun getDrawable(): Drawable?
}
