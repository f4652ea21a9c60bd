/*
 * Hosts a WebView that loads the URL passed in its arguments, under a toolbar, with a progress bar
 * and an error layout that has a retry action. When the user's font style is not the system one,
 * it keeps injecting a style element whose @font-face points at a placeholder URL.
 * shouldInterceptRequest answers that URL with bytes from a font file or asset, cached by a source
 * key. The injected script calls back through a JavaScript bridge once fonts settle, which trips a
 * one-shot flag and sets the WebView's alpha to 1; onPageStarted and retryLoad re-arm that flag.
 * Back presses walk the WebView history before handing off to finishHost.
 */
package com.jalvazo.diary.fragment.second.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.jalvazo.diary.R
import com.jalvazo.diary.fragment.first.canHandleBack
import com.jalvazo.time.utils.MenuStyler
import com.miroto.mumulibrary.controller.FontSettingsController
import com.miroto.mumulibrary.extentions.dpToPx
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.widget.TopToolBar
import app.page.StaticPageKey
import org.json.JSONObject
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class AppWebViewFragment : Fragment() {
    /**
     * View references stay as nullable fields, set in onViewCreated, so handleBack, showPopupMenu
     * and revealWebView can reach them and onDestroy can release them.
     */
    private var webView: WebView? = null
    private var toolBar: TopToolBar? = null
    private var progressBar: ProgressBar? = null
    private var errorLayout: LinearLayout? = null
    private var retryText: TextView? = null
    /**
     * Cache key for fontBytes: loadFontBytes reuses the bytes only while resolveFontSource returns
     * this same non-null key.
     */
    private var lastFontSource: String? = null
    private var fontBytes: ByteArray? = null
    /**
     * One-shot gate for revealWebView: compareAndSet lets only the first caller after a reset act,
     * and onPageStarted and retryLoad set it back to false.
     */
    private val fontReadyFlag = AtomicBoolean(false)
    /**
     * Enabled from the start, so every back press goes to handleBack while this callback is
     * registered.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_app_webview, container, false
        )
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed; it is
        // registered before the argument checks and so applies even if setup stops early.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        // With no arguments or an empty URL there is nothing to load; finishHost may keep the
        // activity open, in which case the inflated layout stays unconfigured.
        val args = arguments ?: run {
            finishHost()
            return
        }
        val url = args.getString(ARG_URL)
        if (url.isNullOrEmpty()) {
            finishHost()
            return
        }

        val activeWebView = view.findViewById<WebView>(R.id.web_view)
        val activeToolBar = view.findViewById<TopToolBar>(R.id.top_tool_bar)
        val activeProgressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        val activeErrorLayout = view.findViewById<LinearLayout>(R.id.error_layout)
        val activeRetryText = view.findViewById<TextView>(R.id.tv_retry)

        webView = activeWebView
        toolBar = activeToolBar
        progressBar = activeProgressBar
        errorLayout = activeErrorLayout
        retryText = activeRetryText

        val title = args.getString(ARG_TITLE)
        // The cast requires the WebView's parent to be a FrameLayout; the margins are 16dp on the
        // left and right and zero on top and bottom.
        if (args.getBoolean(IS_PADDING_KEY)) {
            val padding = 16f.dpToPx
            val layoutParams = activeWebView.layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(padding, 0, padding, 0)
            activeWebView.layoutParams = layoutParams
        }

        activeToolBar.setTitle(title)
        // Settings, clients and the bridge are installed before loadUrl, so the first page already
        // gets the progress and font handling.
        configureWebView(activeWebView, activeProgressBar, activeErrorLayout)
        activeWebView.loadUrl(url)

        activeToolBar.setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
            override fun onLeftClick(view: View) {
                handleBack()
            }

            override fun onCloseClick(view: View) {
                finishHost()
            }

            // The anchor passed in is ignored; the menu anchors on the toolbar's rightIcon, and
            // nothing shows if that icon is null.
            override fun onRightClick(anchor: View) {
                val moreBtn = activeToolBar.rightIcon ?: return
                showPopupMenu(moreBtn)
            }
        })
        activeToolBar.rightIcon?.let { more ->
            more.scaleType = ImageView.ScaleType.CENTER_CROP
            val padding = 12f.dpToPx
            more.setPadding(padding, padding, padding, padding)
        }

        activeRetryText.setOnClickListener {
            retryLoad(activeErrorLayout, activeWebView, activeProgressBar)
        }
    }

    /**
     * Finishes the activity only when canHandleBack() returns false; otherwise this call does
     * nothing here.
     */
    private fun finishHost() {
        if (!canHandleBack()) {
            activity?.finish()
        }
    }

    /**
     * Shared by the system back callback and the toolbar's left button: it steps back in page
     * history first and leaves only when there is none.
     */
    private fun handleBack() {
        val localWebView = webView
        if (localWebView != null && localWebView.canGoBack()) {
            localWebView.goBack()
        } else {
            finishHost()
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun configureWebView(
        webView: WebView,
        progressBar: ProgressBar,
        errorLayout: LinearLayout
    ) {
        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        webView.requestFocus()

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            loadsImagesAutomatically = true
            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = false
            displayZoomControls = false
            // Blocks HTTP subresources on an HTTPS page.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            cacheMode = WebSettings.LOAD_DEFAULT
            mediaPlaybackRequiresUserGesture = false
            setSupportZoom(false)
        }

        webView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        webView.setLayerType(View.LAYER_TYPE_NONE, null)

        // The injected script calls this object by the name "JalvazoFont", and onDestroy removes
        // it by the same name, so all three strings must match.
        webView.addJavascriptInterface(
            FontBridge {
                revealWebView()
            },
            "JalvazoFont"
        )

        // While a finger is down or moving, the parent is told not to intercept, so scrolling
        // containers don't take the page's gestures; up or cancel hands control back. Returning
        // false still lets the WebView handle the event.
        webView.setOnTouchListener { currentView, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> currentView.parent?.requestDisallowInterceptTouchEvent(true)

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> currentView.parent?.requestDisallowInterceptTouchEvent(false)
            }
            false
        }

        webView.webChromeClient = object : WebChromeClient() {
            // Progress from 1 to 99 shows the bar, and from 10 up it also re-injects the font: 45
            // shows 45 and injects, 5 shows 5 and does not. Both 0 and 100 hide the bar, but only
            // 100 injects.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress in 1..99) {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                    if (newProgress >= 10) {
                        injectFontIntoView(view)
                    }
                } else {
                    progressBar.progress = 100
                    progressBar.visibility = View.GONE
                    if (newProgress >= 100) {
                        injectFontIntoView(view)
                    }
                }
            }
        }

        webView.webViewClient = object : WebViewClient() {
            // Each new page hides the error layout and re-arms the reveal flag. Two delayed
            // injections follow at 80 and 220 ms; the script reuses its style element by id, so
            // repeated injections replace the CSS instead of stacking it.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                errorLayout.visibility = View.GONE
                webView.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                fontReadyFlag.set(false)
                view?.postDelayed({
                    injectFontIntoView(view)
                }, 80)
                view?.postDelayed({
                    injectFontIntoView(view)
                }, 220)
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                injectFontIntoView(view)
            }

            // With no usable font, injectFontIntoView returns at once and no bridge call will
            // come, so the view is revealed here. With a usable font, this is one more injection,
            // and the reveal waits for the bridge.
            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
                if (!isFontActive()) {
                    injectFontIntoView(view)
                    revealWebView()
                } else {
                    injectFontIntoView(view)
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Only main-frame failures switch to the error layout; failed subresources leave
                // the page visible.
                if (request?.isForMainFrame == true) {
                    progressBar.visibility = View.GONE
                    webView.visibility = View.GONE
                    errorLayout.visibility = View.VISIBLE
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning false lets the WebView load every navigation itself.
                return false
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // A request without a URL gets the default handling.
                val url = request?.url?.toString() ?: return super.shouldInterceptRequest(view, request)
                // The injected @font-face points at this placeholder; answer it with the user's font data.
                if (
                    FontSettingsController.fontStyle != FONT_STYLE_SYSTEM &&
                    url.contains("**injection**")
                ) {
                    // If no font bytes can be read, the placeholder request also falls back to the
                    // default handling.
                    val fontStream = loadFontStream() ?: return super.shouldInterceptRequest(view, request)
                    // Encoding is null because the body is binary font data; the MIME type follows
                    // the font file's extension.
                    return WebResourceResponse(resolveMimeType(), null, fontStream)
                }
                return super.shouldInterceptRequest(view, request)
            }
        }
    }

    /**
     * Returns early when the fragment is detached, the system style is chosen, there is no WebView
     * or no readable font. Otherwise it builds CSS that declares the user font at the placeholder
     * URL and forces it on every element, with FontUtils' fallback family after it.
     */
    private fun injectFontIntoView(webView: WebView?) {
        if (!isAdded || FontSettingsController.fontStyle == FONT_STYLE_SYSTEM) return
        webView ?: return
        if (!isFontAvailable()) return
        val safeFallback = FontUtils.getFallbackFontFamily()
        val fontFamily = "'JalvaZoUserFont',$safeFallback"
        val styleContent =
            "@font-face{font-family:'JalvaZoUserFont';src:url('**injection**');font-weight:normal;font-style:normal;font-display:swap;}" +
                "*{font-family:$fontFamily !important;}"
        // JSONObject.quote turns the CSS into a valid JS string literal. readyCount++ lets only
        // the first done() of one run reach the bridge. That call comes from fonts.ready, the 480
        // ms timeout, or the polling giving up. When neither head nor documentElement exists,
        // apply is retried every 50 ms until n reaches 21, about 1050 ms, then done() runs anyway.
        val js = """
            (function(){
                var css=${JSONObject.quote(styleContent)};
                var readyCount=0;
                function done(){
                    if(readyCount++)return;
                    try{JalvazoFont.onFontsReady();}catch(e){}
                }
                function apply(){
                    var root=document.head||document.documentElement;
                    if(!root){return false;}
                    var el=document.getElementById('jalvazo-app-font-override');
                    if(el){el.textContent=css;}else{
                        var s=document.createElement('style');
                        s.type='text/css';
                        s.id='jalvazo-app-font-override';
                        s.appendChild(document.createTextNode(css));
                        root.appendChild(s);
                    }
                    if(document.body){document.body.style.fontFamily='JalvaZoUserFont';}
                    if(document.fonts&&document.fonts.ready){
                        document.fonts.ready.then(function(){done();}).catch(function(){done();});
                    }else{
                        done();
                    }
                    setTimeout(done,480);
                    return true;
                }
                if(apply()){return;}
                var n=0;
                var timer=setInterval(function(){
                    if(apply()||++n>20){
                        clearInterval(timer);
                        if(n>20){done();}
                    }
                },50);
            })();
        """.trimIndent()
        // The script's result is not used; its only effect back in Kotlin is the bridge call.
        webView.evaluateJavascript(js, null)
    }

    /**
     * A resolved font file must be non-empty. A custom style with no file is unavailable, with no
     * asset fallback. Other styles need an asset name that opens, and reading one byte serves as
     * the probe.
     */
    private fun isFontAvailable(): Boolean {
        if (FontSettingsController.fontStyle == FONT_STYLE_SYSTEM) return false
        val fontFile = resolveFontFile()
        if (fontFile != null) {
            return fontFile.exists() && fontFile.length() > 0
        }
        if (FontSettingsController.fontStyle == FONT_STYLE_CUSTOM) {
            return false
        }
        val assetName = FontUtils.getAssetFontName(FontSettingsController.fontStyle)
        if (assetName.isEmpty()) return false
        val context = ActivityStackManager.getApplicationContext()
        return try {
            context.assets.open(assetName).use {
                it.read(ByteArray(1))
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Each call wraps the byte array in a new stream, so every intercepted request reads from the
     * start.
     */
    private fun loadFontStream() =
        loadFontBytes()?.inputStream()

    /**
     * The extension check ignores case, so "a.OTF" gives font/otf; any other name, including an
     * empty one, gives font/ttf.
     */
    private fun resolveMimeType(): String {
        val fileName = resolveFontFile()?.name ?: FontUtils.getAssetFontName(FontSettingsController.fontStyle)
        return if (fileName.endsWith(".otf", ignoreCase = true)) {
            "font/otf"
        } else {
            "font/ttf"
        }
    }

    /**
     * Tries the font file first, then, except for the custom style, the bundled asset. A read
     * failure returns null and leaves the cache alone. The cache is refreshed only after a
     * successful read, so switching styles changes the key and forces a fresh read.
     */
    private fun loadFontBytes(): ByteArray? {
        val source = resolveFontSource()
        if (source != null && source == lastFontSource) {
            fontBytes?.let { return it }
        }

        val fontFile = resolveFontFile()
        if (fontFile != null) {
            val bytes = try {
                fontFile.readBytes()
            } catch (e: Exception) {
                null
            }
            if (bytes != null) {
                lastFontSource = source
                fontBytes = bytes
                return bytes
            }
        }

        if (FontSettingsController.fontStyle == FONT_STYLE_CUSTOM) return null
        val assetName = FontUtils.getAssetFontName(FontSettingsController.fontStyle)
        if (assetName.isEmpty()) return null
        val context = ActivityStackManager.getApplicationContext()
        val inputStream = try {
            context.assets.open(assetName)
        } catch (e: Exception) {
            null
        } ?: return null
        val bytes = try {
            inputStream.use { input -> input.readBytes() }
        } catch (e: Exception) {
            null
        } ?: return null
        lastFontSource = source
        fontBytes = bytes
        return bytes
    }

    /**
     * The prefix keeps keys of different kinds apart: a custom path "/f/a.ttf" gives
     * "custom:/f/a.ttf", a predefined style with a downloaded file gives "file:" plus its path,
     * and one without a file gives "asset:" plus the asset name.
     */
    private fun resolveFontSource(): String? {
        val context = ActivityStackManager.getApplicationContext()
        val fontStyle = FontSettingsController.fontStyle
        return when {
            fontStyle == FONT_STYLE_SYSTEM -> null
            fontStyle == FONT_STYLE_CUSTOM -> "custom:${FontSettingsController.fontStyleCustomPath}"
            else -> {
                val customPath = FontUtils.getFontFilePath(FontSettingsController.fontStyle, context)
                if (customPath.isNotEmpty()) {
                    "file:$customPath"
                } else {
                    "asset:${FontUtils.getAssetFontName(FontSettingsController.fontStyle)}"
                }
            }
        }
    }

    /**
     * An empty path, or a path that is missing or not a regular file, gives null, which sends
     * callers on to the asset branch or to failure.
     */
    private fun resolveFontFile(): File? {
        val fontPath = when {
            FontSettingsController.fontStyle == FONT_STYLE_SYSTEM -> return null
            FontSettingsController.fontStyle == FONT_STYLE_CUSTOM -> {
                val customPath = FontSettingsController.fontStyleCustomPath
                if (customPath.isEmpty()) return null
                File(customPath)
            }
            else -> {
                val context = ActivityStackManager.getApplicationContext()
                val predefinedPath = FontUtils.getFontFilePath(FontSettingsController.fontStyle, context)
                if (predefinedPath.isEmpty()) return null
                File(predefinedPath)
            }
        }

        return fontPath.takeIf { it.exists() && it.isFile }
    }

    /**
     * Resets the views and the reveal flag the same way onPageStarted does, then reloads the
     * current URL.
     */
    private fun retryLoad(
        errorLayout: LinearLayout,
        webView: WebView,
        progressBar: ProgressBar
    ) {
        errorLayout.visibility = View.GONE
        webView.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        fontReadyFlag.set(false)
        webView.reload()
    }

    /**
     * Teardown removes the bridge first, then stops loading, blanks the page, drops history and
     * child views, and destroys the WebView; exceptions are swallowed, so the references are
     * cleared either way.
     */
    override fun onDestroy() {
        try {
            webView?.apply {
                removeJavascriptInterface("JalvazoFont")
                stopLoading()
                loadUrl("about:blank")
                clearHistory()
                removeAllViews()
                destroy()
            }
        } catch (e: Exception) {
        }
        webView = null
        toolBar = null
        progressBar = null
        errorLayout = null
        retryText = null
        super.onDestroy()
    }

    /**
     * Only the refresh item is handled; other items return false and stay unconsumed.
     */
    private fun showPopupMenu(anchor: View) {
        val popupMenu = PopupMenu(activity, anchor)
        popupMenu.inflate(R.menu.menu_tbs_web_view)
        MenuStyler.stylePopupMenu(requireContext(),popupMenu)
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.item_refresh -> {
                    webView?.reload()
                    true
                }

                else -> false
            }
        }
        popupMenu.show()
    }

    /**
     * Only the first call after a reset goes on; it cancels any running animation before setting
     * alpha to 1, so a pending fade cannot override it.
     */
    private fun revealWebView() {
        if (!fontReadyFlag.compareAndSet(false, true)) return
        val target = webView ?: return
        target.animate().cancel()
        target.alpha = 1f
    }

    /**
     * True only for a non-system style whose file or asset can be read, which decides in
     * onPageFinished whether to reveal at once.
     */
    private fun isFontActive(): Boolean {
        return FontSettingsController.fontStyle != FONT_STYLE_SYSTEM && isFontAvailable()
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so the callback is posted to
     * the main looper before it touches views.
     */
    private class FontBridge(private val onReady: () -> Unit) {
        @JavascriptInterface
        fun onFontsReady() {
            Handler(Looper.getMainLooper()).post {
                onReady()
            }
        }
    }

    companion object {
        /**
         * Public so callers can read the flag; the other keys are used only by the factories and
         * onViewCreated.
         */
        const val IS_PADDING_KEY = "IS_PADDING"
        private const val ARG_TITLE = "title"
        private const val ARG_URL = "url"
        private const val ARG_STATIC_PAGE_KEY = "static_page_key"
        private const val FONT_STYLE_SYSTEM = "user_font_style_system"
        private const val FONT_STYLE_CUSTOM = "user_font_style_custom"

        /**
         * Same as create, and also stores the StaticPageKey as a Serializable argument.
         */
        fun createWithKey(
            title: String?,
            url: String?,
            staticPageKey: StaticPageKey,
            isPadding: Boolean = false
        ) =
            AppWebViewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_URL, url)
                    putSerializable(ARG_STATIC_PAGE_KEY, staticPageKey)
                    putBoolean(IS_PADDING_KEY, isPadding)
                }
            }

        /**
         * Builds the argument bundle that onViewCreated reads; a null or empty url makes the
         * fragment call finishHost instead of loading.
         */
        fun create(title: String?, url: String?, isPadding: Boolean = false) =
            AppWebViewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_URL, url)
                    putBoolean(IS_PADDING_KEY, isPadding)
                }
            }
    }
}
