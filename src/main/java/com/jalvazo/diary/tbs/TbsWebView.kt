/*
 * Provides a WebView whose WebViewClient and WebChromeClient callbacks go to several listeners
 * instead of one. Two private wrapper clients are installed at construction, and callers add or
 * remove listeners on them through the public methods. In most callbacks every registered client
 * is called first, in insertion order, with its return value discarded. Then the wrapper's single
 * delegate is called and its result is returned, or the framework default is used when no delegate
 * is set. The view-client wrapper also swaps in a font file for request URLs that carry an
 * injection marker, and scroll changes are passed to one optional listener.
 */
package com.jalvazo.diary.tbs

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.webkit.ClientCertRequest
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.HttpAuthHandler
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.miroto.mumulibrary.controller.FontSettingsController
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.utils.FontUtils

import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

open class TbsWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.webViewStyle) : WebView(context, attrs, defStyle) {
    /**
     * These wrappers are the clients the framework holds, as long as callers go through this
     * class's methods; listeners are added and removed inside them rather than swapped on the
     * WebView.
     */
    private val chromeClientWrapper = ChromeClientWrapper()
    private val viewClientWrapper = ViewClientWrapper()
    /**
     * Single optional receiver of scroll offsets; setting a new one replaces the old, and nothing
     * in this class clears it.
     */
    private var scrollListener: ScrollObserver? = null

    init {
        super.setWebChromeClient(chromeClientWrapper)
        // Calls the WebView setter directly. Going through the override below would make the
        // wrapper its own delegate, so every view callback would call back into itself without
        // end.
        super.setWebViewClient(viewClientWrapper)
    }

    /**
     * Adds a listener that sees every chrome callback but whose return values are discarded;
     * adding an instance that is already present (by equals) has no effect.
     */
    fun addWebChromeClient(webChromeClient: WebChromeClient) {
        chromeClientWrapper.addClient(webChromeClient)
    }

    /**
     * Listeners added here only observe. To decide a return value such as
     * shouldOverrideUrlLoading, pass the client to setWebViewClient instead.
     */
    fun addWebViewClient(webViewClient: WebViewClient) {
        viewClientWrapper.addClient(webViewClient)
    }

    /**
     * Also drops the chrome wrapper's delegate, so later callbacks fall through to the
     * WebChromeClient defaults until clients are added again.
     */
    fun clearWebChromeClients() {
        chromeClientWrapper.clearClients()
    }

    /**
     * Drops both the observer list and the delegate given to setWebViewClient; after this,
     * callbacks reach only the WebViewClient base behaviour.
     */
    fun clearWebViewClients() {
        viewClientWrapper.clearClients()
    }

    /**
     * Same effect as addWebChromeClient, including the duplicate check.
     */
    fun registerWebChromeClient(webChromeClient: WebChromeClient) {
        chromeClientWrapper.addClient(webChromeClient)
    }

    /**
     * Removes the client from the observer list only. A client currently held as delegate is not
     * touched; clearWebViewClients is the way to drop that one.
     */
    fun removeWebViewClient(webViewClient: WebViewClient) {
        viewClientWrapper.removeClient(webViewClient)
    }

    /**
     * Runs the framework scroll handling first, then reports the new (l, t) and old (oldl, oldt)
     * offsets to the listener, if one is set.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (scrollListener != null) {
            scrollListener!!.onScrollChanged(l, t, oldl, oldt)
        }
    }

    fun setScrollChangedListener(listener: ScrollObserver) {
        scrollListener = listener
    }

    /**
     * A new client becomes the delegate, and the previous delegate is moved into the observer list
     * rather than discarded. Example: setWebViewClient(A) then setWebViewClient(B) leaves clients
     * = [A] and delegate = B. Both see every callback, but only B's return values, such as
     * shouldOverrideUrlLoading, reach the WebView.
     */
    override fun setWebViewClient(webViewClient: WebViewClient) {
        viewClientWrapper.getDelegate()?.also { previousClient ->
            viewClientWrapper.addClient(previousClient)
        }
        viewClientWrapper.setDelegate(webViewClient)
    }

    /**
     * The WebChromeClient actually registered with the view. Each callback goes first to every
     * observer in clients, then to delegate if it is set, which alone produces the result.
     */
    private class ChromeClientWrapper : WebChromeClient() {
        /**
         * CopyOnWriteArrayList iterates over a snapshot, so a listener that adds or removes
         * listeners from inside a callback does not cause a ConcurrentModificationException; the
         * change takes effect from the next dispatch.
         */
        private val clients: MutableList<WebChromeClient> = CopyOnWriteArrayList()
        private var delegate: WebChromeClient? = null

        private fun dispatchReachedMaxAppCacheSize(
            requiredStorage: Long,
            quota: Long,
            updater: WebStorage.QuotaUpdater
        ) {
            clients.forEach { client ->
                invokeMaxAppCacheSizeCallback(client, requiredStorage, quota, updater)
            }
            delegate?.also { previousClient ->
                invokeMaxAppCacheSizeCallback(previousClient, requiredStorage, quota, updater)
            }
        }

        // Looked up by reflection since the callback is not available on every API level
        private fun invokeMaxAppCacheSizeCallback(
            client: WebChromeClient,
            requiredStorage: Long,
            quota: Long,
            updater: WebStorage.QuotaUpdater
        ) {
            runCatching {
                val method = client.javaClass.methods.firstOrNull { callback ->
                    callback.name == "onReachedMaxAppCacheSize" &&
                        callback.parameterTypes.size == 3
                } ?: return
                method.invoke(client, requiredStorage, quota, updater)
            }
        }


        /**
         * contains uses equals, so an instance is registered at most once and gets each callback
         * once per dispatch.
         */
        fun addClient(webChromeClient: WebChromeClient) {
            if (clients.contains(webChromeClient)) return
            clients.add(webChromeClient)
        }

        fun clearClients() {
            delegate = null
            clients.clear()
        }

        fun getDelegate(): WebChromeClient? {
            return delegate
        }

        fun removeClient(webChromeClient: WebChromeClient) {
            clients.remove(webChromeClient)
        }

        fun setDelegate(client: WebChromeClient?) {
            delegate = client
        }

        /**
         * The observers' posters are requested only for side effects and then thrown away. A
         * non-null poster from the delegate wins; a null poster or a missing delegate falls back
         * to the WebChromeClient default.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            clients.forEach { client -> client.defaultVideoPoster }
            delegate?.also {
                // The return inside the inline also-lambda exits getDefaultVideoPoster itself, not
                // just the lambda.
                it.defaultVideoPoster?.also { bitmap ->
                    return bitmap
                }
            }
            return super.getDefaultVideoPoster()
        }

        /**
         * Follows the same rule as getDefaultVideoPoster: only a non-null view from the delegate
         * is used.
         */
        override fun getVideoLoadingProgressView(): View? {
            clients.forEach { client -> client.videoLoadingProgressView }
            delegate?.also {
                it.videoLoadingProgressView?.also { view ->
                    return view
                }
            }
            return super.getVideoLoadingProgressView()
        }

        override fun getVisitedHistory(callback: ValueCallback<Array<String?>>?) {
            clients.forEach { client -> client.getVisitedHistory(callback) }
            // For Unit-returning callbacks, delegate?.call() yields Unit whenever a delegate
            // exists, so ?: reaches super only when delegate is null. The same pattern runs
            // through the rest of both wrappers.
            delegate?.getVisitedHistory(callback) ?: super.getVisitedHistory(callback)
        }

        override fun onCloseWindow(window: WebView?) {
            clients.forEach { client -> client.onCloseWindow(window) }
            delegate?.onCloseWindow(window) ?: super.onCloseWindow(window)
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            clients.forEach { client -> client.onConsoleMessage(consoleMessage) }
            // A present delegate always yields a Boolean, so the observers' answers never affect
            // whether the console message counts as handled.
            return delegate?.onConsoleMessage(consoleMessage)
                ?: super.onConsoleMessage(consoleMessage)
        }

        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // Each observer receives the same resultMsg. Only the delegate's answer tells the
            // WebView whether a new window will be supplied; without a delegate, the base class
            // returns false.
            clients.forEach { client -> client.onCreateWindow(view, isDialog, isUserGesture, resultMsg) }
            return delegate?.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                ?: super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        }

        override fun onExceededDatabaseQuota(
            url: String?,
            databaseIdentifier: String?,
            quota: Long,
            estimatedDatabaseSize: Long,
            totalQuota: Long,
            quotaUpdater: WebStorage.QuotaUpdater?
        ) {
            clients.forEach { client ->
                client.onExceededDatabaseQuota(
                    url,
                    databaseIdentifier,
                    quota,
                    estimatedDatabaseSize,
                    totalQuota,
                    quotaUpdater
                )
            }
            // Written as an explicit if/else, but it follows the same delegate-or-default rule;
            // every observer and the chosen handler get the same quotaUpdater.
            val previousClient = delegate
            if (previousClient != null) {
                previousClient.onExceededDatabaseQuota(
                    url,
                    databaseIdentifier,
                    quota,
                    estimatedDatabaseSize,
                    totalQuota,
                    quotaUpdater
                )
            } else {
                super.onExceededDatabaseQuota(
                    url,
                    databaseIdentifier,
                    quota,
                    estimatedDatabaseSize,
                    totalQuota,
                    quotaUpdater
                )
            }
        }

        override fun onGeolocationPermissionsHidePrompt() {
            clients.forEach { client -> client.onGeolocationPermissionsHidePrompt() }
            delegate?.onGeolocationPermissionsHidePrompt()
                ?: super.onGeolocationPermissionsHidePrompt()
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissions.Callback?
        ) {
            clients.forEach { client -> client.onGeolocationPermissionsShowPrompt(origin, callback) }
            delegate?.onGeolocationPermissionsShowPrompt(origin, callback)
                ?: super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        override fun onHideCustomView() {
            clients.forEach { client -> client.onHideCustomView() }
            delegate?.onHideCustomView() ?: super.onHideCustomView()
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // Every observer receives the same JsResult object as the delegate, so a confirm or
            // cancel by an observer acts on the same pending dialog. Only the delegate's Boolean
            // is returned to the WebView.
            clients.forEach { client -> client.onJsAlert(view, url, message, result) }
            return delegate?.onJsAlert(view, url, message, result)
                ?: super.onJsAlert(view, url, message, result)
        }

        override fun onJsBeforeUnload(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            clients.forEach { client -> client.onJsBeforeUnload(view, url, message, result) }
            return delegate?.onJsBeforeUnload(view, url, message, result)
                ?: super.onJsBeforeUnload(view, url, message, result)
        }

        override fun onJsConfirm(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            clients.forEach { client -> client.onJsConfirm(view, url, message, result) }
            return delegate?.onJsConfirm(view, url, message, result)
                ?: super.onJsConfirm(view, url, message, result)
        }

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            clients.forEach { client ->
                client.onJsPrompt(view, url, message, defaultValue, result)
            }
            // defaultValue and the shared JsPromptResult pass unchanged to every receiver; as with
            // onJsAlert, only the delegate's return counts.
            return delegate?.onJsPrompt(view, url, message, defaultValue, result)
                ?: super.onJsPrompt(view, url, message, defaultValue, result)
        }

        override fun onJsTimeout(): Boolean {
            clients.forEach { client -> client.onJsTimeout() }
            return delegate?.onJsTimeout() ?: super.onJsTimeout()
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onPermissionRequest(request: PermissionRequest?) {
            // The same PermissionRequest goes to every observer and then to the delegate. With no
            // delegate, the base WebChromeClient handles it, which denies the request.
            clients.forEach { client -> client.onPermissionRequest(request) }
            delegate?.onPermissionRequest(request) ?: super.onPermissionRequest(request)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onPermissionRequestCanceled(request: PermissionRequest?) {
            clients.forEach { client -> client.onPermissionRequestCanceled(request) }
            delegate?.onPermissionRequestCanceled(request)
                ?: super.onPermissionRequestCanceled(request)
        }

        override fun onProgressChanged(view: WebView?, progress: Int) {
            // Observers see each progress value, from 0 to 100, before the delegate does.
            clients.forEach { client -> client.onProgressChanged(view, progress) }
            delegate?.onProgressChanged(view, progress) ?: super.onProgressChanged(view, progress)
        }

        override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
            clients.forEach { client -> client.onReceivedIcon(view, icon) }
            delegate?.onReceivedIcon(view, icon) ?: super.onReceivedIcon(view, icon)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            clients.forEach { client -> client.onReceivedTitle(view, title) }
            delegate?.onReceivedTitle(view, title) ?: super.onReceivedTitle(view, title)
        }

        override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {
            clients.forEach { client -> client.onReceivedTouchIconUrl(view, url, precomposed) }
            delegate?.onReceivedTouchIconUrl(view, url, precomposed)
                ?: super.onReceivedTouchIconUrl(view, url, precomposed)
        }

        override fun onRequestFocus(view: WebView?) {
            clients.forEach { client -> client.onRequestFocus(view) }
            delegate?.onRequestFocus(view) ?: super.onRequestFocus(view)
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            clients.forEach { client -> client.onShowCustomView(view, callback) }
            delegate?.onShowCustomView(view, callback) ?: super.onShowCustomView(view, callback)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri?>?>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Every receiver gets the same filePathCallback. Only the delegate's Boolean tells the
            // WebView whether someone will invoke it; with no delegate, the base class returns
            // false.
            clients.forEach { client ->
                client.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
            return delegate?.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }

        /**
         * The orientation overload of onShowCustomView is dispatched on its own path, separate
         * from the two-argument overload above.
         */
        override fun onShowCustomView(
            view: View?,
            requestedOrientation: Int,
            callback: CustomViewCallback?
        ) {
            clients.forEach { client -> client.onShowCustomView(view, requestedOrientation, callback) }
            delegate?.onShowCustomView(view, requestedOrientation, callback)
                ?: super.onShowCustomView(view, requestedOrientation, callback)
        }

    }

    /**
     * The WebViewClient registered with the view. The outer class's setWebViewClient fills its
     * delegate, and addWebViewClient fills its observer list.
     */
    private class ViewClientWrapper : WebViewClient() {
        /**
         * Listeners are called in the order in which they were added.
         */
        private val clients: MutableList<WebViewClient> = CopyOnWriteArrayList()
        private var delegate: WebViewClient? = null


        fun addClient(webViewClient: WebViewClient) {
            if (clients.contains(webViewClient)) return
            clients.add(webViewClient)
        }

        fun clearClients() {
            delegate = null
            clients.clear()
        }

        fun getDelegate(): WebViewClient? {
            return delegate
        }

        fun removeClient(webViewClient: WebViewClient) {
            clients.remove(webViewClient)
        }

        fun setDelegate(client: WebViewClient?) {
            delegate = client
        }
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            clients.forEach { client -> client.doUpdateVisitedHistory(view, url, isReload) }

            delegate?.doUpdateVisitedHistory(view, url, isReload)
                ?: super.doUpdateVisitedHistory(view, url, isReload)
        }

        override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
            clients.forEach { client -> client.onFormResubmission(view, dontResend, resend) }
            delegate?.onFormResubmission(view, dontResend, resend)
                ?: super.onFormResubmission(view, dontResend, resend)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            clients.forEach { client ->
                client.onLoadResource(view, url)
            }
            // delegate?.also returns the delegate itself, which is non-null, so super runs only
            // when there is no delegate.
            delegate?.also {
                it.onLoadResource(view, url)
            } ?: super.onLoadResource(view, url)
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        override fun onPageCommitVisible(view: WebView?, url: String?) {
            clients.forEach { client -> client.onPageCommitVisible(view, url) }
            delegate?.also {
                it.onPageCommitVisible(view, url)
            } ?: super.onPageCommitVisible(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            clients.forEach { client -> client.onPageFinished(view, url) }
            delegate?.onPageFinished(view, url) ?: super.onPageFinished(view, url)

        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            clients.forEach { client -> client.onPageStarted(view, url, favicon) }
            delegate?.onPageStarted(view, url, favicon) ?: super.onPageStarted(view, url, favicon)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
            clients.forEach { client -> client.onReceivedClientCertRequest(view, request) }
            delegate?.onReceivedClientCertRequest(view, request)
                ?: super.onReceivedClientCertRequest(view, request)
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            clients.forEach { client ->
                client.onReceivedError(view, errorCode, description, failingUrl)
            }
            delegate?.onReceivedError(view, errorCode, description, failingUrl)
                ?: super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedHttpAuthRequest(
            view: WebView?,
            handler: HttpAuthHandler?,
            host: String?,
            realm: String?
        ) {
            // All receivers share one HttpAuthHandler. With no delegate, the base WebViewClient
            // handles the request, which cancels it.
            clients.forEach { client ->
                client.onReceivedHttpAuthRequest(view, handler, host, realm)
            }
            delegate?.onReceivedHttpAuthRequest(view, handler, host, realm)
                ?: super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?,
                                         errorResponse: WebResourceResponse?) {
            clients.forEach { client -> client.onReceivedHttpError(view, request, errorResponse) }
            delegate?.onReceivedHttpError(view, request, errorResponse)
                ?: super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onReceivedLoginRequest(
            view: WebView?,
            realm: String?,
            account: String?,
            args: String?
        ) {
            clients.forEach { client -> client.onReceivedLoginRequest(view, realm, account, args) }
            delegate?.onReceivedLoginRequest(view, realm, account, args)
                ?: super.onReceivedLoginRequest(view, realm, account, args)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Every observer receives the same SslErrorHandler. With no delegate, the base
            // WebViewClient handles the error, which cancels the load.
            clients.forEach { client -> client.onReceivedSslError(view, handler, error) }
            delegate?.onReceivedSslError(view, handler, error)
                ?: super.onReceivedSslError(view, handler, error)
        }

        override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
            clients.forEach { client -> client.onScaleChanged(view, oldScale, newScale) }
            delegate?.onScaleChanged(view, oldScale, newScale)
                ?: super.onScaleChanged(view, oldScale, newScale)
        }

        override fun onTooManyRedirects(
            view: WebView?,
            cancelMsg: Message?,
            continueMsg: Message?
        ) {
            clients.forEach { client -> client.onTooManyRedirects(view, cancelMsg, continueMsg) }
            delegate?.onTooManyRedirects(view, cancelMsg, continueMsg)
                ?: super.onTooManyRedirects(view, cancelMsg, continueMsg)
        }

        override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
            clients.forEach { client -> client.onUnhandledKeyEvent(view, event) }
            delegate?.onUnhandledKeyEvent(view, event) ?: super.onUnhandledKeyEvent(view, event)
        }

        /**
         * Observers are asked only for side effects, and their responses are dropped.
         */
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            clients.forEach { client -> client.shouldInterceptRequest(view, url) }
            val delegated = delegate?.shouldInterceptRequest(view, url)
            // The response starts as the delegate's. When the delegate is missing or returns null,
            // it is the base result, which is null and means the WebView loads the URL normally.
            // The font check below may then replace it.
            var response = delegated ?: super.shouldInterceptRequest(view, url)

            // Serve the user's chosen font file for injected font requests
            val font = FontSettingsController.fontStyle
            // The font substitution is skipped when the stored style equals the system style key.
            // It applies only to URLs containing the injection marker, whatever the delegate
            // answered; a null url never matches.
            if (font != "user_font_style_system" ) {
                if(url?.contains("**injection**") == true){
                    try {
                        // Replaces any earlier response with a stream over the font file resolved
                        // for the current style, labelled as a TrueType font.
                        response = WebResourceResponse("application/x-font-ttf","UTF8", FileInputStream(FontUtils.getFontFile(FontSettingsController.fontStyle, ActivityStackManager.getApplicationContext())))
                    } catch (e: IOException) {
                        // If the file cannot be opened, the failure is only logged, and the
                        // delegate's or base response is returned unchanged.
                        e.printStackTrace()
                    }
                }
            }

            return response
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
            clients.forEach { client -> client.shouldOverrideKeyEvent(view, event) }
            return delegate?.shouldOverrideKeyEvent(view, event)
                ?: super.shouldOverrideKeyEvent(view, event)
        }

        /**
         * Observers cannot block or redirect navigation. Their Booleans are dropped, and only the
         * delegate, or the base class when there is none, decides whether the WebView handles the
         * URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            clients.forEach { client -> client.shouldOverrideUrlLoading(view, url) }
            return delegate?.shouldOverrideUrlLoading(view, url)
                ?: super.shouldOverrideUrlLoading(view, url)
        }

        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            clients.forEach { client -> client.onReceivedError(view, request, error) }
            delegate?.onReceivedError(view, request, error)
                ?: super.onReceivedError(view, request, error)
        }

        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // This is the request-based overload, and the same rule holds: only the delegate's
            // Boolean reaches the WebView.
            clients.forEach { client -> client.shouldOverrideUrlLoading(view, request) }
            return delegate?.shouldOverrideUrlLoading(view, request)
                ?: super.shouldOverrideUrlLoading(view, request)
        }
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldInterceptRequest(
            webView: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            clients.forEach { client ->
                client.shouldInterceptRequest(
                    webView,
                    request
                )
            }
            // Unlike the String overload, this one does no font substitution itself. When the
            // delegate is missing or returns null, super's default forwards to the String overload
            // above with the request URL. That overload asks the delegate again through its String
            // form and applies the font swap.
            val current = delegate
            return if (current != null) {
                current.shouldInterceptRequest(webView, request) ?: super.shouldInterceptRequest(
                    webView,
                    request
                )
            }
            else super.shouldInterceptRequest(webView, request)
        }

    }
}
