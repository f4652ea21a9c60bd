/*
 * Hosts one AppWebViewFragment in a container view. The fragment is built from the title, URL and
 * padding flag that start puts into the intent extras.
 */
package com.jalvazo.diary.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jalvazo.diary.R
import com.jalvazo.diary.fragment.second.webview.AppWebViewFragment
import com.miroto.mumulibrary.base.BaseFragmentActivity

/**
 * 自定义 WebView 宿主页面，内部加载 [AppWebViewFragment]。
 * 没有传入 URL 时直接关闭。
 */
class AppWebViewActivity : BaseFragmentActivity() {

    companion object {

        const val EXTRA_TITLE = "TITLE"
        const val EXTRA_URL = "URL"
        const val EXTRA_IS_PADDING = "IS_PADDING"

        /**
         * isPadding defaults to true here and also when onCreate reads it back, so callers pass it
         * only to turn padding off; title may be null.
         */
        fun start(context: Context, title: String?, url: String?, isPadding: Boolean = true) {
            val intent = Intent(context, AppWebViewActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_IS_PADDING, isPadding)
            }
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_webview_host)
        // On recreation the fragment manager restores the earlier fragment by itself, so the
        // transaction runs only on first creation.
        if (savedInstanceState != null) return
        val title = intent.getStringExtra(EXTRA_TITLE)
        val url = intent.getStringExtra(EXTRA_URL)
        val isPadding = intent.getBooleanExtra(EXTRA_IS_PADDING, true)
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        // commit is asynchronous, so the fragment is attached after onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.app_webview_container,
                AppWebViewFragment.create(title, url, isPadding)
            )
            .commit()
    }

}
