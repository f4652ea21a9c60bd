/*
 * Holds a background drawable obtained from a factory class instantiated by reflection, and sets
 * it on views. Call create first, then applyTo for each view.
 */
package app.stateful

import android.graphics.drawable.Drawable
import android.view.View

class StatefulDrawable private constructor() {
    companion object {
        /**
         * If the factory cannot be instantiated, the drawable stays null.
         */
        fun <T : IStatefulDrawableFactory> create(tClass: Class<T>): StatefulDrawable {
            return StatefulDrawable().also {
                createFactory(tClass)?.let { factory ->
                    it.drawable = factory.getDrawable()
                }
            }
        }

        private fun createFactory(tClass: Class<*>): IStatefulDrawableFactory? {
            return try {
                // This needs a public no-argument constructor. Only the two caught exceptions
                // become null, and any other exception propagates.
                tClass.newInstance() as IStatefulDrawableFactory
            } catch (e: InstantiationException) {
                e.printStackTrace()
                null
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
                null
            }
        }
    }

    var drawable: Drawable? = null

    fun applyTo(view: View) {
        // A null drawable leaves the view's current background in place.
        drawable?.let {
            view.background = it
        }
    }
}
