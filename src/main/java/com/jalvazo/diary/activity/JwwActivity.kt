/*
 * Shows a WebView page whose URL comes from an intent extra, or else from a service call made once
 * the user is logged in. onCreate binds the views, then sets up insets, the loading overlay and
 * the WebView clients, and picks one of three start paths; a login result either fetches the link
 * or closes the screen. Page callbacks drive a progress bar, a Lottie loading overlay and an error
 * layout, whose retry either refetches the link or reloads the page. Stored window insets are
 * turned back into margins whenever any of these change visibility. After a main-frame load with
 * no error, a SharedPreferences flag is set that hasEntered reads.
 */
package com.jalvazo.diary.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.airbnb.lottie.LottieAnimationView
import com.jalvazo.diary.R
import com.jalvazo.diary.data.manager.UserManager
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.observeIO
import com.miroto.newapi.cashback.gen.models.BaseRsp

class JwwActivity : BaseFragmentActivity() {
    private lateinit var rootView: View
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var errorLayout: LinearLayout
    private lateinit var retryText: TextView
    private lateinit var loadingOverlay: FrameLayout
    private lateinit var loadingLottie: LottieAnimationView

    /**
     * Holds the larger of the status-bar and cutout top insets; it and navBarInset are written
     * only by the insets listener and read by the margin helpers.
     */
    private var statusBarInset: Int = 0
    private var navBarInset: Int = 0

    /**
     * Asset last given to the Lottie view; showLoadingAnimation checks it so the switch from the
     * splash asset to the loading asset happens once.
     */
    private var animationName: String = SPLASH_ANIMATION
    /**
     * Lets showLoadingOverlay run its body only once; after that, only showLoadingOverlayNow shows
     * the overlay again.
     */
    private var loadingPending = true
    /**
     * Set when the link fetch fails or returns no usable URL; the retry handler then refetches the
     * link instead of reloading the WebView.
     */
    private var hasError = false
    /**
     * Cleared on each page start and set by main-frame network or HTTP errors; onPageFinished
     * skips marking entry while it is set.
     */
    private var mainFrameError = false

    // 登录成功后加载页面，否则退出
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            loadJwwUrl()
        } else {
            finish()
        }
    }

    companion object {
        private const val PREFS_NAME = "save_canch"
        private const val KEY_HAS_ENTERED_JWW = "has_entered_jww"
        private const val EXTRA_URL = "extra_url"
        private const val SPLASH_ANIMATION = "splash1.json"
        private const val LOADING_ANIMATION = "loading_animation.json"

        /**
         * Returns false until markEntered has stored the flag once in this app's preferences.
         */
        fun hasEntered(context: Context) =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_HAS_ENTERED_JWW, false)

        /**
         * A non-empty url makes onCreate load it directly, with no login or link fetch; a null url
         * adds no extra, and an empty one is treated as absent.
         */
        fun start(context: Context, url: String? = null) {
            val intent = Intent(context, JwwActivity::class.java).apply {
                url?.let { putExtra(EXTRA_URL, it) }
            }
            context.startActivity(intent)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jww)

        rootView = findViewById(R.id.jww_root)
        webView = findViewById(R.id.jww_webview)
        progressBar = findViewById(R.id.jww_progress)
        errorLayout = findViewById(R.id.jww_error_layout)
        retryText = findViewById(R.id.jww_retry)
        loadingOverlay = findViewById(R.id.jww_loading_overlay)
        loadingLottie = findViewById(R.id.jww_loading_lottie)

        // Views must be bound first because every helper below uses them; the splash asset is set
        // before showLoadingOverlay starts playback.
        setupSplashAnimation()
        setupInsets()
        showLoadingOverlay()
        setupWebView()

        retryText.setOnClickListener {
            // hasError means the link was never obtained, so the whole fetch is redone; otherwise
            // the error came from the page itself and a reload is enough.
            if (hasError) loadJwwUrl() else {
                errorLayout.visibility = View.GONE
                webView.visibility = View.VISIBLE
                webView.reload()
            }
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = goBackOrFinish()
        })

        val extraUrl = intent.getStringExtra(EXTRA_URL)
        // An extra URL starts fading the overlay out at once, because it is not waiting for the
        // link fetch; a logged-out user goes through login first; otherwise the link is fetched
        // now.
        when {
            !extraUrl.isNullOrEmpty() -> {
                hideLoadingOverlay(immediate = false)
                webView.loadUrl(extraUrl)
            }
            !UserManager.isLogin -> {
                loginLauncher.launch(
                    LoginActivity.createIntent(this)
                )
            }
            else -> loadJwwUrl()
        }
    }

    private fun setupSplashAnimation() {
        // If the splash asset cannot load, the listener falls back to the loading asset; a repeat
        // count of -1 makes Lottie loop forever.
        loadingLottie.setFailureListener { showLoadingAnimation() }
        loadingLottie.repeatCount = -1
        animationName = SPLASH_ANIMATION
        loadingLottie.setAnimation(animationName)
    }

    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            val statusInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            // 补充处理刘海/挖孔区域
            val cutoutInset = insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top
            // For example, a 24px status bar under a 32px cutout gives 32px, so content clears a
            // notch that is taller than the bar.
            val maxTopInset = maxOf(statusInset, cutoutInset)

            val navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            statusBarInset = maxTopInset
            navBarInset = navInset
            updateWebAndErrorMarginsAll()
            updateProgressTopMargin()
            // The insets are returned unchanged, so child views still receive them.
            insets
        }
        // Asks the system to deliver insets now, so the listener runs and fills the margins.
        ViewCompat.requestApplyInsets(rootView)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            loadsImagesAutomatically = true
            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = false
            displayZoomControls = false
            mediaPlaybackRequiresUserGesture = false
            cacheMode = WebSettings.LOAD_DEFAULT
            setSupportZoom(false)
            // Blocks http subresources from loading on https pages.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(webView, true)
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Within one page the bar only moves forward, so a smaller reported value is
                // ignored; onPageStarted resets it to 0 for the next page.
                if (newProgress > progressBar.progress) {
                    progressBar.progress = newProgress
                }
                // The bar's visibility changes the top margin, so margins are recomputed on every
                // tick.
                updateWebAndErrorMarginsAll()
                updateProgressTopMargin()
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // A new navigation clears any earlier main-frame error and brings the WebView back
                // from the error layout.
                mainFrameError = false
                errorLayout.visibility = View.GONE
                webView.visibility = View.VISIBLE
                progressBar.animate().cancel()
                progressBar.alpha = 1f
                progressBar.progress = 0
                progressBar.visibility = View.VISIBLE
                updateWebAndErrorMarginsAll()
                updateProgressTopMargin()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Fades the bar out over 300ms, then hides it and restores full alpha so the next
                // page start shows it opaque.
                progressBar.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction {
                        progressBar.visibility = View.GONE
                        progressBar.alpha = 1f
                    }
                    .start()
                hideLoadingOverlay(immediate = false)

                // onPageFinished also fires after a failed load, so entry is recorded only when no
                // main-frame network or HTTP error was seen.
                if (!mainFrameError) {
                    markEntered()
                }
                updateWebAndErrorMarginsAll()
                updateProgressTopMargin()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Errors in subresources are ignored. Main-frame failures show the error layout
                // without setting hasError, so retry only reloads.
                if (request?.isForMainFrame == true) {
                    mainFrameError = true
                    showErrorWithProgressHidden()
                }
            }

            // Older-API overload, intentionally left empty.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // 已由新版回调处理
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                // An HTTP error status keeps the page visible, but it still stops the entry flag
                // from being set.
                if (request?.isForMainFrame == true) {
                    mainFrameError = true
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // With no request URL, false lets the WebView handle the load itself.
                val uri = request?.url ?: return false
                return shouldOpenExternally(uri)
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Older-API overload, sent through the same scheme check.
                return url?.let { shouldOpenExternally(Uri.parse(it)) } ?: false
            }
        }
    }

    private fun shouldOpenExternally(uri: Uri): Boolean {
        // Scheme-less URIs and http/https (in any letter case) stay in the WebView; any other
        // scheme, such as tel:, goes to ACTION_VIEW.
        val scheme = uri.scheme?.lowercase() ?: return false
        if (scheme in listOf("http", "https")) return false

        // Returns true even when no activity can handle the URI, so the WebView never tries to
        // load a non-web scheme itself.
        return try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            true
        } catch (ignored: Exception) {
            true
        }
    }

    private fun goBackOrFinish() {
        // Back walks the WebView history first and only finishes the activity on the first page.
        when {
            ::webView.isInitialized && webView.canGoBack() -> webView.goBack()
            else -> finish()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadJwwUrl() {
        hasError = false
        // Shows the overlay at full alpha right away, cancelling any fade that is still running.
        showLoadingOverlayNow()

        // The subscription is bound to this activity's lifecycle through RxLifecycle; each result
        // goes to handleJwwResponse or handleJwwError.
        UserManager.moodaService.getJwwmLink()
            .observeIO()
            .bindToLifecycle(this)
            .iOToMain()
            .subscribe(::handleJwwResponse, ::handleJwwError)
    }

    private fun handleJwwResponse(rsp: BaseRsp<String>?) {
        // The URL is used only when the response is non-null, isSuccess is true and busParam is
        // non-empty; a success with an empty busParam still shows the error view.
        val url = rsp?.takeIf { it.isSuccess }?.busParam?.takeIf { it.isNotEmpty() }
        url?.let { webView.loadUrl(it) } ?: showErrorView()
    }

    private fun handleJwwError(e: Throwable) {
        showErrorView()
    }

    // 首次成功进入后记录标记
    private fun markEntered() {
        // Skips the write when the flag is already set, because every clean page finish calls
        // this.
        if (hasEntered(this)) return
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_HAS_ENTERED_JWW, true)
            .apply()
    }

    private fun showErrorView() {
        // Marks a link failure, so retry refetches; the overlay is hidden at once, with no fade.
        hasError = true
        hideLoadingOverlay(immediate = true)
        webView.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
        updateWebAndErrorMarginsAll()
        updateProgressTopMargin()
    }

    private fun showErrorWithProgressHidden() {
        // Used for main-frame page errors: it stops any progress fade but leaves hasError alone,
        // so retry reloads.
        progressBar.animate().cancel()
        progressBar.visibility = View.GONE
        progressBar.alpha = 1f
        hideLoadingOverlay(immediate = true)
        webView.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
        updateWebAndErrorMarginsAll()
        updateProgressTopMargin()
    }

    private fun showLoadingOverlay() {
        // Returns quietly if called before the views are bound.
        val overlay = if (::loadingOverlay.isInitialized) loadingOverlay else return
        val lottie = if (::loadingLottie.isInitialized) loadingLottie else return

        if (loadingPending) {
            loadingPending = false
            overlay.animate().cancel()
            overlay.alpha = 1f
            overlay.visibility = View.VISIBLE
            if (!lottie.isAnimating) lottie.playAnimation()
        }
    }

    private fun showLoadingOverlayNow() {
        val overlay = if (::loadingOverlay.isInitialized) loadingOverlay else return
        val lottie = if (::loadingLottie.isInitialized) loadingLottie else return

        // Clears any running fade and stops Lottie first, then shows the overlay at full alpha and
        // restarts playback.
        hideLoadingOverlay(immediate = true)
        overlay.alpha = 1f
        overlay.visibility = View.VISIBLE
        if (!lottie.isAnimating) lottie.playAnimation()
    }

    private fun hideLoadingOverlay(immediate: Boolean) {
        val overlay = if (::loadingOverlay.isInitialized) loadingOverlay else return
        // An overlay that is already hidden is left alone, so repeated calls from page finishes do
        // nothing.
        if (overlay.visibility != View.VISIBLE) return

        overlay.animate().cancel()
        // Both branches leave alpha at 0, which is why every show path sets it back to 1.
        if (immediate) {
            loadingLottie.cancelAnimation()
            overlay.visibility = View.GONE
            overlay.alpha = 0f
            return
        }

        // Fades out over 220ms, then stops Lottie and hides the overlay.
        overlay.animate()
            .alpha(0f)
            .setDuration(220)
            .withEndAction {
                loadingLottie.cancelAnimation()
                overlay.visibility = View.GONE
            }
            .start()
    }

    private fun showLoadingAnimation() {
        // The loading asset has failed too, so the overlay is dropped instead of trying again.
        if (animationName == LOADING_ANIMATION) {
            hideLoadingOverlay(immediate = true)
            return
        }

        animationName = LOADING_ANIMATION
        loadingLottie.setFailureListener { hideLoadingOverlay(immediate = true) }
        loadingLottie.setAnimation(animationName)

        // Plays only while the overlay is showing, so a hidden overlay does not start animating.
        if (loadingOverlay.visibility == View.VISIBLE) {
            loadingLottie.playAnimation()
        }
    }

    private fun updateWebAndErrorMarginsAll() {
        if (!::webView.isInitialized ||
            !::errorLayout.isInitialized ||
            !::progressBar.isInitialized
        ) {
            return
        }

        // The bar's height is capped at 3dp. At density 2.75, 3dp is 3*2.75+0.5=8.75, which
        // becomes 8px, so a 10px bar adds 8.
        val progressHeight = if (progressBar.visibility == View.VISIBLE) {
            progressBar.height.coerceAtMost(dpToPx(3f))
        } else {
            0
        }

        // For example, a 32px top inset plus an 8px bar gives a 40px top margin.
        val topMargin = statusBarInset + progressHeight

        fun updateMargins(view: View?) {
            val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
            // Layout params are reassigned only when a value changes, which avoids a relayout on
            // every progress tick.
            if (params.topMargin != topMargin || params.bottomMargin != navBarInset) {
                params.topMargin = topMargin
                params.bottomMargin = navBarInset
                view.layoutParams = params
            }
        }

        updateMargins(webView)
        updateMargins(errorLayout)
        // The overlay gets the same margins, so it covers exactly the content area.
        updateMargins(if (::loadingOverlay.isInitialized) loadingOverlay else null)
    }

    private fun updateProgressTopMargin() {
        if (!::progressBar.isInitialized) return
        val params = progressBar.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Keeps the bar just below the top inset, above the content's margin.
        if (params.topMargin != statusBarInset) {
            params.topMargin = statusBarInset
            progressBar.layoutParams = params
        }
    }

    private fun dpToPx(dp: Float): Int =
        (dp * resources.displayMetrics.density + 0.5f).toInt()

    override fun onPause() {
        if (::webView.isInitialized) {
            if (::loadingLottie.isInitialized) loadingLottie.pauseAnimation()
            webView.onPause()
            // WebView.pauseTimers pauses timers for every WebView in the process, which is why
            // onResume calls resumeTimers.
            webView.pauseTimers()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (::webView.isInitialized) {
            val overlay = if (::loadingOverlay.isInitialized) loadingOverlay else null
            // Lottie restarts only if the overlay was still showing when the activity paused.
            if (overlay != null && overlay.visibility == View.VISIBLE) {
                if (::loadingLottie.isInitialized) {
                    loadingLottie.playAnimation()
                }
            }
            webView.onResume()
            webView.resumeTimers()
        }
    }

    override fun onDestroy() {
        if (::webView.isInitialized) {
            if (::loadingLottie.isInitialized) loadingLottie.cancelAnimation()
            webView.apply {
                // Loading is stopped and the clients are detached before the view is taken off its
                // parent and destroyed, so no callback reaches this activity during teardown.
                stopLoading()
                webChromeClient = null
                webViewClient = WebViewClient()
                (parent as? ViewGroup)?.removeView(this)
                removeAllViews()
                destroy()
            }
        }
        super.onDestroy()
    }

}
