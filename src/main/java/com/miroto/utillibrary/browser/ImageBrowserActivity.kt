/*
 * Shows a swipeable gallery built from a BrowserConfig that callers put in a static field before
 * starting the activity, and closes at once when none is set. onCreate applies the fullscreen flag
 * and orientation, shows an "n/total" counter, and attaches an adapter that inflates one page per
 * image and lets the config's image engine load it. Page changes, taps and long taps are forwarded
 * to the config's listeners.
 */
package com.miroto.utillibrary.browser

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.miroto.utillibrary.R
import com.miroto.utillibrary.browser.model.BrowserConfig

/** Full-screen pager over the images that ImageBrowser set, starting at its position. */
class ImageBrowserActivity : AppCompatActivity() {

    companion object {
        /**
         * Shared by every instance and kept until replaced, so the last config set is the one the
         * next launch shows.
         */
        private var config: BrowserConfig? = null

        @JvmStatic
        fun setBrowserConfig(config: BrowserConfig) {
            this.config = config
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val options = config ?: run { finish(); return }
        if (options.isFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // AUTO, like any value other than the two named, leaves the orientation unspecified.
        requestedOrientation = when (options.screenOrientationType) {
            BrowserConfig.ScreenOrientation.SCREEN_ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            BrowserConfig.ScreenOrientation.SCREEN_ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        setContentView(R.layout.activity_mnimage_browser)
        val images = options.imageList
        val indicator = findViewById<TextView>(R.id.numberIndicator)
        // Only the number type shows a counter, and only with more than one image, so the circle
        // type shows nothing here.
        indicator.visibility =
            if (options.indicatorType == BrowserConfig.IndicatorType.INDICATOR_NUMBER && images.size > 1) View.VISIBLE else View.GONE
        val pager = findViewById<ViewPager>(R.id.viewPagerBrowser)
        pager.adapter = ImagePagerAdapter(options)
        if (options.transformType == BrowserConfig.TransformType.TRANSFORM_DEPTH_PAGE) {
            // true reverses the drawing order, so the page on the left is drawn over the one
            // behind it.
            pager.setPageTransformer(true) { page, position ->
                // The page behind fades and shrinks while the front one slides over it.
                if (position > 0 && position < 1) {
                    page.alpha = 1 - position
                    // This cancels the page's own slide, so it stays in place under the incoming
                    // page. At position 0.5 it has alpha 0.5 and scale 0.875.
                    page.translationX = page.width * -position
                    val scale = 0.75f + 0.25f * (1 - position)
                    page.scaleX = scale
                    page.scaleY = scale
                } else {
                    // Pages outside that range are reset, because the alpha, offset and scale stay
                    // on the view.
                    page.alpha = 1f
                    page.translationX = 0f
                    page.scaleX = 1f
                    page.scaleY = 1f
                }
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.text = "${position + 1}/${images.size}"
                options.onPageChangeListener?.onPageSelected(position)
            }
        })
        // A start out of range is clamped: position 7 with 5 images starts at 4 and shows 5/5, and
        // an empty list gives 0.
        val start = options.position.coerceIn(0, maxOf(images.size - 1, 0))
        // Set directly because making the current page (0) current again raises no selection
        // event, which would leave page 0 without text.
        indicator.text = "${start + 1}/${images.size}"
        pager.currentItem = start
    }

    private inner class ImagePagerAdapter(private val options: BrowserConfig) : PagerAdapter() {
        override fun getCount(): Int = options.imageList.size

        /**
         * Each page's view is itself the key object that instantiateItem returns.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val url = options.imageList[position]
            val page = LayoutInflater.from(container.context)
                .inflate(R.layout.mn_image_browser_item_show_image, container, false)
            val imageView = page.findViewById<ImageView>(R.id.imageView)
            options.imageEngine?.invoke(this@ImageBrowserActivity, url, imageView)
            imageView.setOnClickListener {
                // Without a click listener, a tap closes the screen.
                options.onClickListener?.onShowImage(this@ImageBrowserActivity, imageView, position, url) ?: finish()
            }
            imageView.setOnLongClickListener {
                options.onLongClickListener?.onShowImage(this@ImageBrowserActivity, imageView, position, url)
                // The long tap is always consumed, whether or not a listener is set.
                true
            }
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
