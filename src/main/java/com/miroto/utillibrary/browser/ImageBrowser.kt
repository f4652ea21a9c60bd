/*
 * Collects image-viewer settings through a fluent builder and launches ImageBrowserActivity with
 * them. Each setter forwards its value into one BrowserConfig held by the builder and returns the
 * same builder, so calls can be chained in any order before show. show gives that config to
 * ImageBrowserActivity through a static setter rather than the Intent. It first calls
 * ActivityStackManager.finishActivity for that activity class. It then starts the activity with a
 * scale-up animation from an anchor view, or with a plain enter animation when there is no anchor.
 */
package com.miroto.utillibrary.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import app.viewer.ImageShowCallback
import app.viewer.PageSelectionListener
import app.viewer.ThumbnailShowCallback
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.utillibrary.R
import com.miroto.utillibrary.browser.model.BrowserConfig

/**
 * The constructor is private, so instances come only from create; the context is kept to build the
 * Intent and start the activity in show.
 */
class ImageBrowser private constructor(private val context: Context) {

    companion object {
        /**
         * With no anchor, an Activity context starts with the browser_enter_anim transition; any
         * other context needs FLAG_ACTIVITY_NEW_TASK to start an activity from outside an
         * Activity, and gets no custom transition.
         */
        private fun startWithAnimation(context: Context, anchor: View?, intent: Intent) {
            if (anchor == null) {
                if (context is Activity) {
                    context.startActivity(intent)
                    context.overridePendingTransition(R.anim.browser_enter_anim, 0)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ContextCompat.startActivity(context, intent, null)
                }
                return
            }
            // The scale-up grows from the anchor's centre with a zero-size start rectangle: a 200
            // by 100 anchor starts at offset (100, 50) inside it.
            val options = ActivityOptionsCompat.makeScaleUpAnimation(
                anchor,
                anchor.width / 2,
                anchor.height / 2, 0, 0
            )
            try {
                ContextCompat.startActivity(context, intent, options.toBundle())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.browser_enter_anim, 0)
            }
        }

        fun create(context: Context): ImageBrowser {
            return ImageBrowser(context)
        }

    }


    /**
     * Single config instance that every setter fills and that show hands over as it is.
     */
    private val options: BrowserConfig = BrowserConfig()

    fun setPosition(position: Int): ImageBrowser {
        options.setPosition(position)
        return this
    }

    fun setImageEngine(imageEngine: (Context, String, ImageView) -> Unit): ImageBrowser {
        options.setImageEngine(imageEngine)
        return this
    }

    fun setImageList(imageList: ArrayList<String>): ImageBrowser {
        options.setImageList(imageList)
        return this
    }

    /**
     * Replaces any earlier list with a one-element list; the position is left as it was set.
     */
    fun setSingleImage(imageUrl: String): ImageBrowser {
        val images = ArrayList<String>()
        images.add(imageUrl)
        options.setImageList(images)
        return this
    }

    fun setFullScreen(fullScreen: Boolean): ImageBrowser {
        options.setFullScreen(fullScreen)
        return this
    }

    fun setIndicatorType(indicatorType: BrowserConfig.IndicatorType): ImageBrowser {
        options.setIndicatorType(indicatorType)
        return this
    }

    fun setOnClickListener(onClickListener: ImageShowCallback): ImageBrowser {
        options.setOnClickListener(onClickListener)
        return this
    }

    fun setOnLongClickListener(onLongClickListener: ThumbnailShowCallback): ImageBrowser {
        options.setOnLongClickListener(onLongClickListener)
        return this
    }

    fun setOnPageChangeListener(onPageChangeListener: PageSelectionListener): ImageBrowser {
        options.setOnPageChangeListener(onPageChangeListener)
        return this
    }

    fun setScreenOrientation(screenOrientationType: BrowserConfig.ScreenOrientation): ImageBrowser {
        options.setScreenOrientationType(screenOrientationType)
        return this
    }

    fun setTransformType(transformType: BrowserConfig.TransformType): ImageBrowser {
        options.setTransformType(transformType)
        return this
    }

    fun show(anchor: View?) {
        // An empty image list makes show do nothing: no activity is finished, no config is handed
        // over and nothing is launched.
        if (options.getImageList().size <= 0) return
        ActivityStackManager
            .finishActivity(ImageBrowserActivity::class.java)
        // The config is passed through a static setter, not Intent extras, so it can carry the
        // image-engine lambda and callback objects without serializing them; it must be set before
        // the activity starts.
        ImageBrowserActivity.setBrowserConfig(options)
        val intent = Intent(context, ImageBrowserActivity::class.java)
        startWithAnimation(context, anchor, intent)
    }


}
