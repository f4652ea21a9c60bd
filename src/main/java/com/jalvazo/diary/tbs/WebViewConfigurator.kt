/*
 * Applies one shared set of WebView settings and a download handler. configure turns on
 * JavaScript, DOM storage and file access, prefers cached content, lays pages out in a single
 * column and blocks mixed content. It then tries to set up the app cache through reflection.
 * Downloads the WebView hands off are split by URL: .apk links are queued with the download
 * library and installed when finished, and anything else is opened through an ACTION_VIEW intent
 * from the top activity.
 */
package com.jalvazo.diary.tbs

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView

import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.jalvazo.diary.controller.UpdateController
import com.miroto.mumulibrary.extentions.logError
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.utillibrary.data.DownloadBean

import java.io.File

/**
 * WebView基础配置：统一设置加载策略、缓存与文件下载监听等。
 */
object WebViewConfigurator {

    @SuppressLint("SetJavaScriptEnabled")
    fun configure(webView: WebView) {
        with(webView.settings) {
            loadsImagesAutomatically = true
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            allowFileAccess = true
            databaseEnabled = true
            domStorageEnabled = true
            // Serves cached copies even when they have expired and goes to the network only when
            // nothing is cached, so a page can show stale content.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            setSupportZoom(false)
            builtInZoomControls = false
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            // 内容排成单列以适应屏幕宽度
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            // 禁止混合内容
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

            // 设置 应用缓存路径
            applyCacheSettings(webView.settings, webView.context.cacheDir.absolutePath)
        }

        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.isFocusableInTouchMode = true
        webView.isFocusable = true

        webView.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            handleDownload(url, userAgent, contentDisposition, mimetype, contentLength)
        })
        // LAYER_TYPE_NONE removes any hardware or software layer, so the view draws without an
        // offscreen buffer.
        webView.setLayerType(View.LAYER_TYPE_NONE, null)
    }

    /**
     * 尝试通过反射开启应用缓存，不同系统版本的支持程度不一，失败时安静忽略。
     */
    private fun applyCacheSettings(settings: WebSettings, path: String) {
		invokeMethod(settings, "setAppCachePath", arrayOf(String::class.java), arrayOf<Any>(path))
		// Boolean::class.java is the primitive boolean type, which getMethod needs in order to
		// match a setter that takes a boolean.
		invokeMethod(settings, "setAppCacheEnabled", arrayOf(Boolean::class.java), arrayOf<Any>(true))
    }

    /**
     * 反射包装：兼容老版本Android，失败不抛异常
     */
	private fun invokeMethod(target: Any, name: String, argTypes: Array<Class<*>>, args: Array<Any>) {
		runCatching {
			// If the method doesn't exist on the running platform, getMethod throws
			// NoSuchMethodException and runCatching discards it, as it does any exception thrown
			// by the call itself.
			target.javaClass.getMethod(name, *argTypes).invoke(target, *args)
		}
	}

    /**
     * 简单下载处理器：仅针对APK直接触发下载安装，其他类型交给系统打开。
     */
	private fun handleDownload(
		url: String,
		userAgent: String?,
		contentDisposition: String?,
		mimetype: String?,
		contentLength: Long
	) {
        // The test is case-sensitive and covers the whole URL, so a link such as file.apk?v=2 or
        // FILE.APK takes the intent branch.
        if (url.endsWith(".apk")) {
			DownloadBean("", "", url).apply {
                // The current top activity serves as the context for the download.
                setContext(ActivityStackManager.getTopActivity())
                setQuickProgress(true)
                setForceDownload(true)
                setDownloadListenerAdapter(ApkInstallListener())
                DownloadImpl.getInstance().enqueue(this)
            }
			"正在下载，请耐心等待".showText()
        } else {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    // NEW_TASK lets the intent start outside an activity task, and any failure to
                    // start it, such as no app handling the scheme, is only logged.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                ActivityStackManager.startTopActivity(intent)
            } catch (e: Exception) {
                e.logError()
            }
        }
    }

    /**
     * APK下载完成后拉起安装界面
     */
    private class ApkInstallListener : DownloadListenerAdapter() {
        override fun onResult(
            e: Throwable?,
            file: Uri,
            url: String,
            extra: Extra?
        ): Boolean {
            if (e != null) {
                "下载失败".showText()
            } else {
                // Installs only a result URI that has a path, building the file from that path.
                file.path?.let { path ->
                    UpdateController.installApk(File(path))
                }
            }
            return super.onResult(e, file, url, extra)
        }
    }
}
