package com.miroto.utillibrary.recyclerview

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.miroto.mumulibrary.extentions.dp
import com.miroto.mumulibrary.extentions.getSubjectColorDrawable
import com.miroto.utillibrary.R
import com.miroto.utillibrary.recyclerview.complex.IListFragment
import com.miroto.mumulibrary.finder.FragmentFilter
import java.util.WeakHashMap

/**
 * RecyclerButtonLinker
 *
 * 用于管理 RecyclerView 的"回到顶部"按钮的显示和隐藏逻辑。
 * 启用时每个 Activity 只缓存一个实例（以 Activity 为弱引用键）。
 *
 * 主要功能：
 * 1. 自动根据 RecyclerView 的滚动位置显示/隐藏按钮
 * 2. 点击按钮时滚动到列表顶部
 * 3. 监听滚动到顶部的事件
 *
 * 使用流程：
 * ```
 * // 1. 获取实例
 * val linker = requireActivity().getOrCreate()
 *
 * // 2. 绑定到 Fragment（IListFragment）
 * linker.bindFragment(this) { true }
 * ```
 */
class RecyclerButtonLinker(private val activity: FragmentActivity) :
    RecyclerView.OnScrollListener(),          // RecyclerView 滚动监听器
    ViewTreeObserver.OnGlobalLayoutListener,  // 视图布局监听器
    DefaultLifecycleObserver {                // 生命周期监听器

    companion object {
        /**
         * Checked at the start of nearly every method. When false, getOrCreate still returns a new
         * linker, but nothing is attached, cached or shown.
         */
        private var enabled: Boolean = true   // 全局开关，控制是否启用按钮功能
        private var smoothScroll: Boolean = true  // 是否使用平滑滚动
        // 存储所有活跃的 Activity 和其对应的 linker 实例（Activity 为弱引用键）
        private val instances: WeakHashMap<FragmentActivity, RecyclerButtonLinker> = WeakHashMap()

        /**
         * 获取或创建指定 Activity 的 linker 实例
         * 扩展函数：可以直接在 Fragment 中调用 requireActivity().getOrCreate()
         * 仅在功能启用时缓存新建的实例
         *
         * @receiver 宿主 Activity
         * @return 对应的 RecyclerButtonLinker 实例
         */
        fun FragmentActivity.getOrCreate(): RecyclerButtonLinker {
            // A linker is cached only while enabled. When disabled, each call builds a fresh,
            // inert instance.
            var linker = instances[this]
            if (linker == null) {
                linker = RecyclerButtonLinker(this)
                if (enabled) {
                    instances[this] = linker
                }
            }
            return linker
        }

        /**
         * 点击 "回到顶部" 按钮时的回调处理
         *
         * @param linker 按钮所属的 linker 实例
         * @param view 被点击的按钮视图
         */
        private fun onButtonClick(linker: RecyclerButtonLinker, view: View) {
            if (!enabled) return  // 功能未启用，直接返回
            linker.recyclerView?.let {  // 判断 RecyclerView 是否存在
                // A set scrollToTopAction fully replaces the default scroll. Its invoke yields
                // Unit, not null, so the fallback branch runs only when no action is set.
                linker.scrollToTopAction?.invoke(it) ?: if (smoothScroll) {
                    it.smoothScrollToPosition(0)  // 平滑滚动到第 0 个位置
                } else {
                    it.scrollToPosition(0)        // 立即滚动到第 0 个位置
                }
            }
        }
    }

    interface ScrollTopListener {
        /**
         * 当列表滚动到顶部时的回调
         * 可用于更新 UI 状态、发送事件等
         */
        fun onScrollToTop() {}
    }

    class DefaultScrollTopListener : ScrollTopListener {
    }

    // 绑定的 Fragment
    private var fragment: IListFragment? = null

    // RecyclerView 引用
    private var recyclerView: RecyclerView? = null

    // "回到顶部"按钮
    private lateinit var button: View

    // 按钮的父容器（Activity 的内容视图）
    private lateinit var contentView: ViewGroup

    // 当前滚动偏移量（像素）
    private var scrollOffset: Int = 0

    // 点击按钮时替代默认滚动的动作
    private var scrollToTopAction: ((RecyclerView) -> Unit)? = null

    // 按钮是否已创建（懒加载标志）
    private var buttonCreated: Boolean = false

    // 滚动到顶部时的回调
    private var scrollTopListener: ScrollTopListener = DefaultScrollTopListener()

    // 可见条目阈值（几个条目）
    private var visibleThreshold: Int = 4

    // 按钮图标资源ID
    private var iconResId: Int = R.drawable.icon_back_to_top

    // 按钮大小（dp）
    private val buttonSize: Float = 45.0f

    // 按钮距底部的距离（dp）
    private val bottomMargin: Float = 217.0f

    // 按钮距右侧的距离（dp）
    private val rightMargin: Float = 17.0f

    // 初始化块：如果组件已启用，立即附加到布局并注册生命周期观察
    init {
        // contentView is assigned here, before any layout callback or createButton can read it.
        if (enabled) {
            // 将 linker 附加到 Activity 的根布局
            attachToContentView()
            // 注册生命周期观察者，用于在 Activity 销毁时清理资源
            activity.lifecycle.addObserver(this)
        }
    }

    /**
     * 创建"回到顶部"按钮并添加到容器中
     * 懒加载：只在需要显示时才创建
     */
    private fun createButton() {
        if (!enabled) return  // 功能未启用，直接返回
        // The button is built once and reused. Later calls only toggle its visibility.
        if (!buttonCreated) {  // 如果还没创建
            // 创建 AppCompatButton 作为按钮
            button = AppCompatButton(activity)
            button.visibility = View.GONE  // 默认隐藏
            // 设置按钮的背景
            button.background = iconResId.getSubjectColorDrawable()

            // 设置按钮的布局参数（FrameLayout.LayoutParams）
            button.layoutParams = FrameLayout.LayoutParams(
                buttonSize.dp,  // 按钮宽度
                buttonSize.dp   // 按钮高度
            ).apply {
                gravity = Gravity.END or Gravity.BOTTOM  // 定位在右下角
                rightMargin = this@RecyclerButtonLinker.rightMargin.dp  // 右边距
                bottomMargin = this@RecyclerButtonLinker.bottomMargin.dp  // 底边距
            }

            // 将按钮添加到内容容器中
            contentView.addView(button)

            // 设置点击监听器
            button.setOnClickListener {
                onButtonClick(this, it)
            }

            buttonCreated = true  // 标记按钮已创建
        }
    }

    /**
     * 将 linker 附加到 Activity 的根布局
     * 注册全局布局监听器，以便在布局变化时更新按钮状态
     */
    private fun attachToContentView() {
        if (!enabled) return  // 功能未启用，直接返回
        // 获取 Activity 的根布局视图
        contentView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        // 已经添加过，先移除避免重复添加
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * 绑定 Fragment 到 linker
     * 这是主要的公开 API
     *
     * @param fragment 要绑定的 Fragment
     * @param filter Fragment 筛选器
     * @param visibleThreshold 可见条目阈值
     */
    fun <T : IListFragment> bindFragment(
        fragment: T,                                    // 要绑定的 Fragment
        filter: FragmentFilter<T> = FragmentFilter { true }, // Fragment筛选器
        visibleThreshold: Int = 4                       // 可见条目阈值
    ) {
        if (!enabled) return  // 功能未启用，直接返回
        if (!filter.test(fragment)) return
        // 保存 Fragment 引用
        this.fragment = fragment
        // 构造 Fragment 过滤器（当前未被使用）
        val fragmentFilter: FragmentFilter<Fragment> = FragmentFilter {
            filter.test(fragment)
        }
        // 设置可见条目阈值
        this.visibleThreshold = visibleThreshold
        // 滚动偏移量置为 -1，下次更新时重新计算
        scrollOffset = -1
        // 立即触发一次按钮可见性检查
        onGlobalLayout()
    }

    /**
     * 根据列表滚动位置更新按钮的显示/隐藏状态
     */
    private fun updateButtonVisibility(view: RecyclerView?) {
        if (!enabled) return  // 功能未启用，直接返回
        // 如果没有 RecyclerView，隐藏按钮
        if (view == null) {
            // button is lateinit, so reading it before createButton would throw. buttonCreated
            // guards every access.
            if (buttonCreated)
                button.visibility = View.GONE
            return
        }

        // 初始化滚动偏移量（如果是第一次调用）
        if (scrollOffset == -1) {
            // The value -1 is set by bindFragment. The offset is read once from the view because
            // the running dy sum would miss any scroll made before binding.
            scrollOffset = view.computeVerticalScrollOffset()
        }

        when {
            // The threshold is measured in pixels, not items: the offset is compared with the
            // list's height times visibleThreshold. For example, a height of 800 px and a
            // threshold of 4 show the button only after scrolling 3200 px. Zero is excluded so the
            // button stays hidden at the top even if the height is 0.
            scrollOffset != 0 && scrollOffset >= view.measuredHeight * visibleThreshold -> {
                createButton()
                button.visibility = View.VISIBLE
            }

            buttonCreated -> button.visibility = View.GONE
        }
    }

    /**
     * Activity 销毁时的回调
     * 清理引用以防止内存泄漏
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // This is only called if the linker was enabled when it was built, since only then is the
        // observer registered.
        fragment = null         // 清除 Fragment 引用
        recyclerView = null     // 清除 RecyclerView 引用
        instances.remove(activity)
    }

    /**
     * 全局布局变化时的回调
     * 当 Fragment 可见且 RecyclerView 发生变化时，更新按钮状态
     */
    override fun onGlobalLayout() {
        if (!enabled) return  // 功能未启用，直接返回
        when (val fragment = fragment) {
            null -> updateButtonVisibility(null)
            else -> {
                // 尝试获取 Fragment 的 RecyclerView
                val recyclerView = runCatching {
                    // If getRecycler throws, this is treated as "no RecyclerView". The previously
                    // stored list and its listener are kept.
                    fragment.getRecycler()
                }.getOrNull()

                // 如果 RecyclerView 发生变化
                if (recyclerView != this.recyclerView && recyclerView != null) {
                    // 移除旧的滚动监听器
                    this.recyclerView?.removeOnScrollListener(this)
                    // 添加新的滚动监听器
                    recyclerView.addOnScrollListener(this)
                    this.recyclerView = recyclerView
                }

                // 仅当 Fragment 可见时更新按钮状态
                when {
                    // A hidden fragment hides the button but keeps the scroll listener on its
                    // list.
                    fragment.isSupportVisible() -> updateButtonVisibility(this.recyclerView)
                    else -> updateButtonVisibility(null)
                }
            }
        }
    }

    /**
     * RecyclerView 滚动状态改变时的回调
     * 当滚动完全停止（SCROLL_STATE_IDLE）时，检查是否已滚动到顶部
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (!enabled) return  // 功能未启用，直接返回
        // 只在滚动完全停止时检查
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 如果适配器存在且无法再向上滚动（即到达顶部）
            recyclerView.adapter?.let {
                // If the list cannot scroll up, it is at the top. The offset is reset so that
                // drift from summed dy values cannot keep the button visible.
                if (!recyclerView.canScrollVertically(-1)) {
                    // 重置滚动偏移量为 0
                    scrollOffset = 0
                    // 触发滚动到顶部的回调
                    scrollTopListener.onScrollToTop()
                }
            }
        }
    }

    /**
     * RecyclerView 滚动时的回调
     * 每次滚动时更新滚动偏移量并更新按钮可见性
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!enabled) return  // 功能未启用，直接返回
        // 累加垂直滚动距离（dy 是本次垂直滚动的像素数）
        scrollOffset += dy
        this.recyclerView?.let {
            // 如果无法继续向上滚动，重置偏移量为 0
            if (!it.canScrollVertically(-1)) {
                // Same top check as in the idle callback. It is applied on every scroll so the
                // offset is exact whenever the list touches the top.
                scrollOffset = 0
            }
            // 更新按钮显示状态
            updateButtonVisibility(it)
        }
    }
}
