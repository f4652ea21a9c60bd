/*
 * Shows a web page in a TbsWebView under a titled toolbar; callers use start, which packs the
 * title, URL and padding flag into intent extras. onCreate reads those extras, may add side
 * margins, and closes the screen when the URL is null or empty. Otherwise it wires the web view
 * through WebViewConnector with this activity as both WebViewCallback and ScrollObserver, then
 * loads the URL. Those callbacks drive the progress bar. Back navigation walks web history, the
 * toolbar's right icon opens a refresh menu, and onDestroy tears the web view down.
 */
package com.jalvazo.diary.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import com.jalvazo.diary.R
import com.jalvazo.diary.tbs.ScrollObserver
import com.jalvazo.diary.tbs.TbsWebView
import com.jalvazo.diary.tbs.WebViewCallback
import com.jalvazo.diary.tbs.WebViewConnector
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.extentions.dpToPx
import com.miroto.utillibrary.widget.TopToolBar

/**
 * tbs的web_view
 */
class TbsWebViewActivity : BaseFragmentActivity(), WebViewCallback,
    ScrollObserver {

    companion object {
        const val EXTRA_TITLE = "TITLE"
        const val EXTRA_URL = "URL"
        const val EXTRA_IS_PADDING = "IS_PADDING"

        /**
         * isPadding defaults to true here, while onCreate reads the extra with a false default, so
         * margins are off only when the extra is absent or false.
         */
        fun start(context: Context, title: String?, url: String?, isPadding: Boolean = true) {
            val intent = Intent(context, TbsWebViewActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_IS_PADDING, isPadding)
            context.startActivity(intent)
        }

    }

    /**
     * Each lazy value caches the result of its first lookup, so the first access must come after
     * setContentView in onCreate.
     */
    private val webView by lazy { findWebView() }
    private val toolBar by lazy { findToolBar() }
    private val progressBar by lazy { findProgressBar() }

    private fun findWebView() = findViewById<TbsWebView>(R.id.web_view)

    private fun findToolBar() = findViewById<TopToolBar>(R.id.top_tool_bar)

    private fun findProgressBar() = findViewById<ProgressBar>(R.id.progress_bar)

    override fun onPageLoaded() {
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * Scroll positions are ignored.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
    }

    /**
     * The zoom is truncated to become the bar's progress, e.g. 42.7f gives 42.
     */
    override fun setZoom(zoom: Float) {
        progressBar?.progress = zoom.toInt()
    }

    override fun setFullscreen(fullscreen: Boolean) {
        progressBar?.visibility = View.GONE
    }

    /**
     * System back steps through web history first and closes the screen only when no earlier page
     * exists.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_tbs_webview)
        val title = intent.getStringExtra(EXTRA_TITLE)
        val url = intent.getStringExtra(EXTRA_URL)
        // The cast requires the web view's layout params to be FrameLayout.LayoutParams, otherwise
        // it throws ClassCastException.
        if (intent.getBooleanExtra(EXTRA_IS_PADDING, false)) {
            val padding = 16f.dpToPx
            //设置边距
            val layoutParams = webView.layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(padding, 0, padding, 0)
            webView.layoutParams = layoutParams
        }
        // This check runs after the margin step, so a screen with a bad URL still sets its margins
        // before finishing.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        toolBar.setTitle(title)
        // Connected before loadUrl so the activity is registered before loading begins.
        WebViewConnector.create(webView, this, this)
        webView.loadUrl(url)

        toolBar.setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
            // Unlike system back, this never closes the screen when there is no history.
            override fun onLeftClick(view: View?) {
                if (webView.canGoBack()) {
                    webView.goBack()
                }
            }

            override fun onCloseClick(view: View?) {
                finish()
            }

            override fun onRightClick(view: View?) {
                showMenu(toolBar.rightIcon)
            }
        })
    }

    /**
     * 显示菜单
     */
    private fun showMenu(view: View) {
        PopupMenu(this, view).apply {
            inflate(R.menu.menu_tbs_web_view)
            // Only the refresh item is handled; returning false leaves any other item unconsumed.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.item_refresh -> webView.reload()
                    else -> return@setOnMenuItemClickListener false
                }
                return@setOnMenuItemClickListener true
            }
            show()
        }
    }

    override fun onDestroy() {
        // The web view is destroyed before the base class finishes its own teardown.
        webView.destroy()
        super.onDestroy()
    }
}
