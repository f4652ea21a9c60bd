/*
 * Hosts a TbsWebView that loads the URL passed in its arguments, under a TopToolBar titled from
 * the same arguments, with a progress bar above it. The fragment registers itself with
 * WebViewConnector as both WebViewCallback and ScrollObserver, so page events arrive through
 * onPageLoaded, setFullscreen and setZoom, which only show, hide or fill the progress bar. Back
 * presses, the toolbar's left button and the popup menu all act on the same webView field. Web
 * history is walked first, and only when it is empty does control pass to canHandleBack().
 */
package com.jalvazo.diary.fragment.second.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.jalvazo.diary.R
import com.jalvazo.diary.fragment.first.canHandleBack
import com.jalvazo.diary.tbs.ScrollObserver
import com.jalvazo.diary.tbs.TbsWebView
import com.jalvazo.diary.tbs.WebViewCallback
import com.jalvazo.diary.tbs.WebViewConnector
import com.jalvazo.time.utils.MenuStyler
import com.miroto.mumulibrary.extentions.dpToPx
import com.miroto.utillibrary.widget.TopToolBar
import app.page.StaticPageKey

class TbsWebViewFragment : Fragment(), WebViewCallback, ScrollObserver {
    // 复用方法 【传入静态页面 key】
    companion object{
        /**
         * Argument key for the side-margin flag. onViewCreated reads it with getBoolean, which
         * gives false if it is absent, but both factories always store it and default it to true.
         */
        const val ARG_PADDING = "IS_PADDING"
        /**
         * Stores the same arguments as newInstance plus static_page_key as a Serializable. Nothing
         * in this class reads that key back.
         */
        fun newInstanceWithPageKey(title: String?,url: String?,staticPageKey: StaticPageKey,isPadding:Boolean = true): TbsWebViewFragment {
            return TbsWebViewFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("url", url)
                    putSerializable("static_page_key", staticPageKey)
                    putBoolean(ARG_PADDING,isPadding)
                }
            }
        }

        // 复用方法 【不传入静态页面 key】
        fun newInstance(title: String?,url: String?,isPadding:Boolean = true): TbsWebViewFragment {
            return TbsWebViewFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("url", url)
                    putBoolean(ARG_PADDING,isPadding)
                }
            }
        }
    }

    private var webView: TbsWebView? = null
    private var toolBar: TopToolBar? = null
    private var progressBar: ProgressBar? = null

    // 2. 拦截模拟返回键
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBack()
        }
    }
    /**
     * 【 导航栏 【菜单】 】
     */
    private fun showMenu(anchorView: View) {
        val popup = PopupMenu(activity, anchorView)
        popup.inflate(R.menu.menu_tbs_web_view)
        MenuStyler.stylePopupMenu(
            requireContext(),
            popup
        )
        popup.setOnMenuItemClickListener { item -> handleMenuItem(item) }
        popup.show()
    }
    /**
     * 返回键 的操作
     */
    private fun handleBack(){
        // Goes back one page when the web view has history. With no history, or with a null
        // webView (view torn down or arguments missing), it falls through to canHandleBack().
        if (webView?.canGoBack() == true) {
            webView?.goBack() // 网页内回退
        } else {
            canHandleBack()
        }
    }
    /**
     * 【 菜单 点击操作的判断 】
     */
    private fun handleMenuItem(item: MenuItem): Boolean {
        // Only item_refresh is consumed; any other id returns false, so the popup treats it as
        // unhandled.
        return when (item.itemId) {
            R.id.item_refresh -> {
                webView?.reload()
                true
            }

            else -> false
        }
    }
    /**
     * 页面被加载时，显示进地条为 显示
     */
    override fun onPageLoaded(){
        // Makes the bar visible again; visibility changes only here and in setFullscreen.
        progressBar?.visibility = View.VISIBLE;
    }
    // 隐藏进度条
    override fun setFullscreen(islandscape: Boolean){
        // Hides the bar whatever islandscape holds; the flag is not read.
        progressBar?.visibility = View.GONE;
    }
    // 页面加载 进度的变化
    override fun setZoom(progress: Float){
        // Truncates toward zero, so 42.9 is shown as 42.
        progressBar?.progress = progress.toInt()
    }
    // 页面滚动的 回调
    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tbs_webview, container, false)
    }

    override fun onDestroyView() {
        // Destroys the web view together with the view hierarchy and drops the reference, so
        // handleBack no longer touches a torn-down view.
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // 【1】 网页的 销毁、停止
        webView?.destroy()
        webView = null
        // 其他 控件的 销毁
        toolBar = null
        progressBar = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 1. 将回调器注册到 Activity 的调度器中，它会自动跟随 Lifecycle 开启/暂停
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        // The back callback is registered before these checks, so even when setup bails out, back
        // presses still go through handleBack.
        val safeArgs = arguments // 先拿到参数
        // 参数为空 直接返回
        if (safeArgs == null){
            // If there are no arguments, or the url is null or empty, nothing is initialised and
            // the fragment hands off to canHandleBack() at once.
            canHandleBack()
            return
        }
        // 2. url 为空时 直接返回
        val url = safeArgs.getString("url")
        if (url.isNullOrEmpty()){
            canHandleBack()
            return
        }
        // 【控件的初始化】
        webView = view.findViewById(R.id.web_view)
        toolBar = view.findViewById(R.id.top_tool_bar)
        progressBar = view.findViewById(R.id.progress_bar)
        // 确保以下控件都不为空
        val mWebView = webView ?: return
        val mToolBar = toolBar ?: return
        val mTitle = safeArgs.getString("title")
        // 处理 边距
        val isPadding = safeArgs.getBoolean(ARG_PADDING)
        if (isPadding){
            // 获取 LayoutParams 并设置边距
            val padd = dpToPx(16f) // 获取 16dp 的像素值
            // The cast requires the web view's parent to be a FrameLayout; any other parent type
            // throws ClassCastException. Only the left and right margins get 16dp; top and bottom
            // are set to 0.
            val params = mWebView.layoutParams as FrameLayout.LayoutParams

            // 调用 setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            params.setMargins(padd, 0, padd, 0)
            // 重新赋值
            mWebView.layoutParams = params
        }

        // 1. 动态动态设置标题文本
        mToolBar.setTitle(mTitle)

        // 2. 注册 WebViewConnector 到 WebView
        WebViewConnector.create(mWebView, this,this);
        // The connector is created before the first loadUrl, with this fragment passed as both the
        // callback and the scroll observer.
        mWebView.loadUrl(url)


        // 设置 导航栏 监听
        // 监听
        mToolBar.setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
            override fun onLeftClick(v: View) {
                // 【导航栏】 点击操作 【默认 为 返回】
                handleBack()
            }

            // Close skips web history and goes straight to canHandleBack(), unlike onLeftClick.
            override fun onCloseClick(v: View) {
                canHandleBack()
            }

            // The menu is anchored on the right icon; if the toolbar has none, the click does
            // nothing.
            override fun onRightClick(v: View) {
                // 【3】 菜单点击 直接打开 默认菜单
                mToolBar.rightIcon?.let { view ->
                    showMenu(view)
                }
            }
        })

        // 2. 配置默认的右侧图标属性 (例如加点 padding 和裁剪)
        mToolBar.rightIcon?.apply {
            // Applies 12dp padding on all four sides with CENTER_CROP scaling.
            scaleType = ImageView.ScaleType.CENTER_CROP
            val p = dpToPx(12f)
            setPadding(p, p, p, p)
        }
    }
}
