/*
 * Builds a connector that configures a TbsWebView and binds its page, error and progress events to
 * an optional WebViewCallback. create runs WebViewConfigurator, installs a WebViewClient and a
 * WebChromeClient, and adds a scroll observer only when one is given; createDefault does the same
 * with no callback or observer. URL loads go through shouldOverrideUrl, which defers to
 * urlOverrideHandler when it is set. Otherwise it keeps web, file and content links in the WebView
 * and sends other schemes to the system. Load errors also post their code on the tbs_load_error
 * event channel.
 */
package com.jalvazo.diary.tbs

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.logError
import com.miroto.mumulibrary.manager.ActivityStackManager

/**
 * WebView连接器：封装TbsWebView初始化、清理与回调绑定。
 */
class WebViewConnector private constructor() {

	// 自定义URL分发逻辑：设置后由该回调决定是否拦截，不再走默认处理
	var urlOverrideHandler: ((WebView?, String) -> Boolean)? = null

	companion object {

		/**
		 * Setup finishes before the connector is returned, so urlOverrideHandler can only be
		 * assigned afterwards; the client reads it on each navigation, so a later assignment still
		 * takes effect.
		 */
		fun create(
			webView: TbsWebView,
			callback: WebViewCallback? = null,
			scrollObserver: ScrollObserver? = null
		): WebViewConnector {
			return WebViewConnector().also { connector ->
				connector.setupView(webView, callback, scrollObserver)
			}
		}

		fun createDefault(webView: TbsWebView): WebViewConnector {
			return WebViewConnector().also { connector ->
				connector.setupDefaults(webView)
			}
		}

		fun releaseWebView(webView: TbsWebView) {
			webView.clearWebChromeClients()
			webView.clearWebViewClients()
		}
	}

	private fun setupView(
		view: TbsWebView,
		callback: WebViewCallback?,
		scrollObserver: ScrollObserver?
	) {
		applySettings(view)
		setViewClient(view, callback)
		setChromeClient(view, callback)
		scrollObserver?.let { view.setScrollChangedListener(it) }
	}

	private fun setupDefaults(view: TbsWebView) {
		setupView(view, null, null)
	}

	private fun applySettings(webView: WebView) {
		WebViewConfigurator.configure(webView)
	}

	private fun setViewClient(view: TbsWebView, callback: WebViewCallback?) {
		view.webViewClient = object : WebViewClient() {
			@RequiresApi(24)
			override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
				// On API 24 and above this request form is used; a null request or URL arrives as
				// null, and shouldOverrideUrl returns false for it, which lets the WebView load.
				return shouldOverrideUrl(view, request?.url?.toString())
			}
			override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
				return shouldOverrideUrl(view, url)
			}

			override fun onPageFinished(view: WebView?, url: String?) {
				super.onPageFinished(view, url)
				// Fullscreen is turned on only after a load finishes and is turned off again on
				// any load error.
				callback?.setFullscreen(true)
			}

			override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
				super.onPageStarted(view, url, favicon)
				// onPageLoaded is reported when loading starts, before onPageFinished.
				callback?.onPageLoaded()
			}

			override fun onReceivedError(
				view: WebView?,
				request: WebResourceRequest?,
				error: WebResourceError?
			) {
				super.onReceivedError(view, request, error)
				callback?.setFullscreen(false)
				error?.errorCode?.let {
					// Posted as a boxed Integer, so observers of tbs_load_error receive the
					// WebViewClient error code.
					LiveEventBus.get().with("tbs_load_error", Int::class.javaObjectType).post(it)
				}
			}

			// The older overload, with the same handling, for platforms that report errors without
			// a request object.
			override fun onReceivedError(
				view: WebView?,
				errorCode: Int,
				description: String?,
				failingUrl: String?
			) {
				super.onReceivedError(view, errorCode, description, failingUrl)
				callback?.setFullscreen(false)
				errorCode.let {
					LiveEventBus.get().with("tbs_load_error", Int::class.javaObjectType).post(it)
				}
			}

			override fun onReceivedSslError(
				view: WebView?,
				handler: SslErrorHandler?,
				error: SslError?
			) {
				// Cancelling aborts any load that hits a certificate error.
				handler?.cancel()
			}
		}
	}

	/**
	 * URL处理分发器：http/https/file/content 链接留给WebView加载，其他链接交给系统处理。
	 * 可在外部设置[urlOverrideHandler]接管全部处理。
	 */
	private fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
		// 空URL不处理
		if (url.isNullOrEmpty()) return false

		// 若外部注册了自定义拦截器，直接由外部决定是否拦截
		urlOverrideHandler?.let { handler ->
			return handler.invoke(view, url)
		}

		// 默认逻辑：http/https/file/content 交给 WebView；其他scheme交给系统或对应应用
		return when {
			url.startsWith("http://", true) ||
				url.startsWith("https://", true) ||
				url.startsWith("file://", true) ||
				url.startsWith("content://", true) -> {
				// 允许WebView继续加载
				false
			}
			else -> {
				// Other schemes, such as tel: or market:, are sent out as an intent. True is
				// returned even when starting the intent fails, so the WebView never tries to load
				// these URLs itself.
				try {
					val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
						flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
					}
					ActivityStackManager.startTopActivity(intent)
				} catch (e: Exception) {
					e.logError()
				}
				true
			}
		}
	}

	private fun setChromeClient(view: TbsWebView, callback: WebViewCallback?) {
		view.webChromeClient = object : WebChromeClient() {
			override fun onProgressChanged(view: WebView?, newProgress: Int) {
				super.onProgressChanged(view, newProgress)
				// newProgress runs from 0 to 100 and is passed to setZoom as a float.
				callback?.setZoom(newProgress.toFloat())
			}
		}
	}

}
