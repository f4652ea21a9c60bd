/*
 * Hosts the home screen's bottom tab bar and switches one root fragment per configured tab inside
 * the f_container view. The tab list is read lazily from AppConfigManager's menu settings: it
 * keeps only known tabs, falls back to the built-in defaults and is ordered by sortIndex.
 * visibleTabItems is the subset currently in the bar, and its order must match
 * navigationController's item order at all times, because every index lookup goes through
 * tabIndexMap. Event bus messages select a tab, add one or all tabs, or remove a tab at runtime,
 * and onSelected turns bar selections into fragment switches. Login is required for some tabs, and
 * back presses need a double press to exit.
 */
package com.jalvazo.diary.fragment.infrastructure

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.jalvazo.diary.activity.MainActivity
import com.jalvazo.diary.controller.MainTabNavigator
import com.jalvazo.diary.controller.BottomTabFactory
import com.jalvazo.diary.data.manager.AppConfigManager
import com.jalvazo.diary.databinding.FragmentHomeBinding
import com.jalvazo.diary.dialog.HomeDialogs
import com.jalvazo.diary.fragment.second.LoginFragment
import com.jalvazo.timehealingdiary.R
import com.miroto.mumulibrary.base.BaseFragment
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.logError
import com.miroto.mumulibrary.extentions.postDelayed
import com.miroto.mumulibrary.extentions.showView
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.utils.ViewUtils
import com.melnerex.apiclient.apis.adcamp.models.AppMenuSettingDto
import com.melnerex.apiclient.apis.collies.models.rsp.BottomTabItemBean

import tab.TabFragmentItem

import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener

import util.NavigationBarHelper

/**
 * 主页面Fragment
 */
class HomeFragment : BaseFragment(), OnTabItemSelectedListener {
    /**
     * Assigned in getRootView, so navigationController, which reads binding.bottomTab, must not be
     * touched before then.
     */
    private lateinit var binding: FragmentHomeBinding

    @Volatile
    private var lastBackPressTime = 0L

    // 默认的tab配置
    private val bottomTabItems = arrayListOf(
        BottomTabItemBean("mood", "心情", 0),
        BottomTabItemBean("record", "记录", 1),
        BottomTabItemBean("mine", "我的", 2),
    )

    // 所有可能的tab项（按sortIndex排序）
    private val allTabItems: List<BottomTabItemBean> by lazy {
        // 从配置获取，去重后只保留已知的tab
        val configuredTabs =
            AppConfigManager.getConfig().menuSetting.map {
                // A null idName or menuName becomes an empty string rather than being dropped
                // here; distinct then removes entries that are equal under BottomTabItemBean's
                // equality.
                value: AppMenuSettingDto ->
                    BottomTabItemBean(value.idName ?: "", value.menuName ?: "", value.sortIndex)
            }.distinct().filter {
                BottomTabFactory.isKnownTab(it.idName)
            }.toMutableList()
        
        // 如果配置为空，回退到默认配置
        if (configuredTabs.isEmpty()) {
            configuredTabs.addAll(bottomTabItems)
        }
        // 按sortIndex排序
        if (configuredTabs.size > 1) {
            // sortWith on a MutableList is stable, so two tabs with the same sortIndex keep their
            // order from the configuration.
            configuredTabs.sortWith { item1, item2 -> (item1.sortIndex).compareTo(item2.sortIndex) }
        }
        configuredTabs
    }

    // 当前显示的tab
    private val visibleTabItems: java.util.ArrayList<BottomTabItemBean> by lazy {
        allTabItems.filter {
            isTabAllowed(it.idName)
        }.toCollection(java.util.ArrayList()).apply {
            if (this.size > 1) {
                this.sortWith { item1, item2 -> (item1.sortIndex).compareTo(item2.sortIndex) }
            }
        }
    }

    // 创建所有tab的根Fragment映射（按照配置顺序）
    private val tabRootFragments: List<TabFragmentItem> by lazy {
        // A root fragment is built for every configured tab, including tabs not yet in the bar, so
        // addTab can show a tab later without creating a fragment. Positions here follow
        // allTabItems, not the bar, which is why lookups match on tabId.
        allTabItems.map { TabFragmentItem(it.idName, MenuTabRootFragment.newInstance(it.idName)) }
    }

    private val navigationController: NavigationController by lazy {
        BottomTabFactory.createNavigationController(requireContext(), binding.bottomTab, visibleTabItems)
    }

    // 需要登录才能访问的tab
    private val bottomTabIds = hashSetOf("task_center", "scratch_ticket")
    /**
     * Evaluated during construction through defaultTabId, so config is read and both tab lists are
     * built when the fragment object is created.
     */
    private var currentTabId: String = defaultTabId

    /**
     * Rebuilt on every read from visibleTabItems, so it reflects adds and removes at once, e.g.
     * [mood, record, mine] gives mood→0, record→1, mine→2.
     */
    private val tabIndexMap: Map<String, Int> get() = visibleTabItems.mapIndexed { index, item -> item.idName to index }.toMap()
    /**
     * Prefers "mood", then "huoshan", otherwise the first visible tab; a visible list with no tabs
     * would make visibleTabItems[0] throw.
     */
    private val defaultTabId: String get() = tabIndexMap["mood"]?.let { "mood" }?: tabIndexMap["huoshan"]?.let { "huoshan" } ?: visibleTabItems[0].idName
    /**
     * Resolves to the bar position of the default tab, not of currentTabId, and to 0 if that tab
     * is missing.
     */
    private val currentTabIndex: Int get() = tabIndexMap[defaultTabId]?: 0

    /**
     * 添加所有缺失的tab
     */
    private fun addMissingTabs() {
        // Each missing, allowed tab goes through addTab one by one, so every insertion position is
        // computed against the bar as already extended.
        allTabItems.filter {
            !visibleTabItems.contains(it)
        }.filter {
            isTabAllowed(it.idName)
        }.forEach {
            addTab(it.idName)
        }
    }


    /**
     * 添加tab
     * 将tab添加到正确的位置以保持sortIndex顺序
     * @param id tab的id
     * @return 是否添加成功
     */
    private fun addTab(id: String): Boolean {
        // 如果tab已存在，直接返回
        if (tabIndexMap[id] != null) {
            // Returns false without changes if the id is already in the bar.
            return false
        }

        // 从配置中获取tab选项
        val configTab = allTabItems.find { it.idName == id } ?: return false

        // 创建tab
        val newItem = BottomTabFactory.createTabItem(requireContext(), id, configTab.showName) ?: return false

        // 计算tab应该插入的位置（基于sortIndex）
        val targetPosition = getTabPosition(id)
        // Returns -1 only when the id is not in allTabItems at all.
        if (targetPosition == -1) return false

        // 记录旧选中索引，一定要在addCustomItem之前
        val oldSelectedIndex = tabIndexMap[currentTabId] ?: return false

        // 将tab添加到导航栏
        navigationController.addCustomItem(targetPosition, newItem)

        // 更新选中状态，确保选中正确的tab
        if (oldSelectedIndex >= targetPosition) {
            // Inserting at or before the selected item shifts it right. For example, with the
            // selection at 2 and an insert at 1, the same tab is now at 3.
            navigationController.updateSelectedIndex(oldSelectedIndex + 1)
        }

        // 将tab添加到列表中
        visibleTabItems.add(targetPosition, configTab)
        return true
    }

    /**
     * 删除tab
     * @param id tab的id
     * @return 是否删除成功
     */
    private fun removeTab(id: String): Boolean {
        // 如果当前选中的tab是要删除的tab，不能删除
        if (currentTabId == id) {
            // Returns false if the tab is the selected one, so the selected item is never removed
            // from under the user.
            return false
        }

        // 如果当前的tab找不到，不能删除
        tabIndexMap[currentTabId] ?: return false

        // 找到要删除的tab位置
        val oldRemoveTabIndex = tabIndexMap[id] ?: return false

        // 从配置中获取tab选项
        val tabIn = allTabItems.find { it.idName == id } ?: return false

        // 从导航栏移除
        navigationController.removeItem(oldRemoveTabIndex)

        // 从列表中移除
        visibleTabItems.remove(tabIn)

        // The bar item is removed before the list entry. Both use the position looked up before
        // either change, so the two lists stay aligned.
        return true
    }

    /**
     * 判断tab是否允许显示
     * 根据配置决定是否显示火山tab
     */
    private fun isTabAllowed(id: String): Boolean {
        // 屏蔽广告时不显示火山tab
        if (id == "huoshan" && AppConfigManager.getConfig().entryControlItemSetting.maskAd) return false
        // "huoshan" is hidden while the config's maskAd flag is set, and every other id is
        // allowed.
        return true
    }

    /**
     * 根据sortIndex计算tab应该插入的位置
     * @param id 新增tab的id
     * @return 应该插入的位置，如果找不到合适位置则返回-1
     */
    private fun getTabPosition(id: String): Int {
        // Builds the bar as it would look with the new tab included, sorted stably by sortIndex.
        // With visible sortIndexes 0 and 2, adding a tab with index 1 gives position 1.
        val allConfigTabs = allTabItems.filter { visibleTabItems.contains(it) || it.idName == id }.sortedBy { it.sortIndex }
        val oldPosition = allConfigTabs.firstOrNull {it.idName == id} ?: return -1
        return allConfigTabs.indexOf(oldPosition)
    }

    /**
     * 检查是否需要登录
     */
    private fun isLoginRequired(id: String): Boolean {
        // Returns true only for ids in bottomTabIds while the user is logged out.
        return bottomTabIds.contains(id) && !AppConfigManager.isLoggedIn()
    }

    /**
     * 处理返回按键
     * @return 是否消费事件
     */
    private fun handleBackPressed(): Boolean {
        val delayTime: Long = 3500
        val currentTimeMillis = System.currentTimeMillis()
        // A second press within 3500 ms returns false so the caller falls through to exiting. With
        // presses at 0 ms and 2000 ms, the second one exits. With presses at 0 ms and 4000 ms,
        // both show the toast.
        if (currentTimeMillis - lastBackPressTime < delayTime) {
            // 退出
            return false
        } else {
            // The first press records the time and shows the toast_back_pressed layout, inflated
            // from the top activity, and the event counts as consumed.
            lastBackPressTime = System.currentTimeMillis()
            val toastView = LayoutInflater.from(ActivityStackManager.getTopActivity()).inflate(
                R.layout.toast_back_pressed, null)
            showView(toastView, true, 1)
            return true
        }
    }

    /**
     * 注册添加所有tab广播接收器
     */
    private fun registerAddAllObserver() {
        LiveEventBus.get().with("dynamic_add_all_bottom_tab_item", Boolean::class.javaObjectType)
            .observe(this) {
                if (it == null) {
                    return@observe
                }
                // Any non-null payload triggers this, including false, because the Boolean value
                // itself is never read.
                addMissingTabs()
            }
    }

    /**
     * 注册添加tab广播接收器
     */
    private fun registerAddObserver() {
        LiveEventBus.get().with("dynamic_add_bottom_tab_item", String::class.java)
            .observe(this) {
                if (it == null) {
                    return@observe
                }
                addTab(it)
            }
    }

    /**
     * 注册删除tab广播接收器
     */
    private fun registerRemoveObserver() {
        LiveEventBus.get().with("dynamic_remove_bottom_tab_item", String::class.java)
            .observe(this) {
                if (it == null) {
                    return@observe
                }
                removeTab(it)
            }
    }

    /**
     * 注册广播接收器
     */
    private fun registerReceiver() {
        // 切换tab
        LiveEventBus.get().with("change_radio", String::class.java)
            .observe(this) {
                if (it == null) {
                    return@observe
                }
                val index = tabIndexMap[it]

                if (index == null) {
                    // An unknown id falls back to the default tab's position, because
                    // currentTabIndex resolves the default tab.
                    navigationController.setSelect(currentTabIndex)
                } else {
                    navigationController.setSelect(index)
                }
                // One second after any switch request, the refresh_current event asks the shown
                // child fragment to refresh.
                postDelayed(1000L) {
                    LiveEventBus.get().with("refresh_current", Boolean::class.javaObjectType).post(true)
                }
            }

        // 注册新增tab广播接收器
        registerAddObserver()

        // 注册删除tab广播接收器
        registerRemoveObserver()

        // 注册添加所有tab广播接收器
        registerAddAllObserver()

        // 注册底部标签栏
        ViewUtils.applyBottomInset(requireView().findViewById<View>(com.jalvazo.diary.R.id.bottom_tab))
    }

    /**
     * 初始化Fragment
     */
    private fun setupFragments() {
        // Every root fragment is loaded into f_container up front, in allTabItems order, with the
        // default tab's fragment shown first.
        val rootFragments = tabRootFragments.map { it.fragment }.toTypedArray()
        try {
            loadMultipleRootFragment(
                R.id.f_container,
                tabRootFragments.indexOfFirst { it.tabId == defaultTabId },
                *rootFragments
            )
            // This syncs the bar's highlighted item with the shown fragment. Any failure from
            // either step is logged and not rethrown.
            currentTabIndex.let { navigationController.setSelect(it) }
        } catch (e: Exception) {
            e.logError()
        }
    }

    /**
     * 设置tab点击监听器
     */
    private fun setupTabListener() {
        navigationController.addTabItemSelectedListener(this)
    }

    companion object {
        /**
         * 创建HomeFragment实例
         * @return HomeFragment实例
         */
        fun createInstance(): HomeFragment {
            // An empty Bundle is attached, so arguments is non-null but carries no values.
            val args = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_home

    override fun getRootView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The binding is inflated without attaching it to the container, and the caller adds the
        // returned root view.
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        return binding.root
    }

    /**
     * The order matters here. The listener is attached first, which also creates
     * navigationController, before setupFragments selects the default tab. Observers and the
     * bottom inset, which need requireView, come after the fragments are loaded.
     */
    override fun initView(view: View) {
        // 初始化底部导航栏
        setupTabListener()

        // 初始化Fragment
        setupFragments()

        // 注册广播接收器
        registerReceiver()

        // 弹出待显示的弹窗
        HomeDialogs.showPendingDialogs(requireContext(), this)

        NavigationBarHelper.adapt(binding.bottomTab)
    }

    /**
     * 返回事件
     */
    override fun onBackPressedSupport(): Boolean {
        val currentRootFragment =
            tabRootFragments.firstOrNull { it.tabId == currentTabId }
        // If BottomTabFactory.showTabFragment reports handling the back press for the current
        // tab's root fragment, the press stops here. Otherwise it goes to the double-press check
        // and then to the base class.
        if (currentRootFragment != null && BottomTabFactory.showTabFragment(
                currentRootFragment.fragment,
                currentRootFragment.tabId
            )
        ) {
            return true
        }
        return handleBackPressed() || super.onBackPressedSupport()
    }

    /**
     * 重复选择
     * @param index 重复选择的索引
     */
    override fun onRepeat(index: Int) {
        // 刷新下子Fragment
        LiveEventBus.get().with("refresh_current", Boolean::class.javaObjectType).post(true)
        // 处理重复切换tab
        val currentRootFragment = tabRootFragments.firstOrNull { it.tabId == visibleTabItems[index].idName }
        if (currentRootFragment != null) {
            BottomTabFactory.showTabFragment(
                currentRootFragment.fragment, currentRootFragment.tabId)
        }
    }

    /**
     * 切换tab
     * @param index 新的索引
     * @param old 旧的索引
     */
    override fun onSelected(index: Int, old: Int) {
        val newRootFragment = tabRootFragments.firstOrNull { it.tabId == visibleTabItems[index].idName }
        // 如果未找到Fragment，直接返回
        if (newRootFragment == null) {
            return
        }
        val newFragmentId = newRootFragment.tabId
        // 判断tab是否需要登录
        if (isLoginRequired(newFragmentId)) {
            // The login screen gets both the requested tab id and the previous tab's id.
            LoginFragment.newInstance(newFragmentId, visibleTabItems[old].idName).also {
                startAnotherTopFragment(it)
            }
            // 登录页面处理回到上个tab
            if (!isLoginRequired(visibleTabItems[old].idName)) {
                navigationController.setSelect(old)
            }
            return
        }
        // 处理切换tab
        try {
            // 暂无针对单个tab的额外处理
            when(newFragmentId) {
                "record" -> {
                }
                "mine" -> {
                }
                "mood" -> {
                }
                "healing" -> {
                }
                else -> {
                }
            }
            // Shows the chosen root fragment and hides the others that were loaded in
            // setupFragments.
            showHideFragment(newRootFragment.fragment)

            // 处理主Tab切换后的回调
            val activity = requireActivity()
            if (activity is MainActivity) {
                MainTabNavigator.onMainTabChanged(activity)
            }
        } catch (e: Exception) {
            e.logError()
        }
        // currentTabId is set even if showing the fragment threw, so removeTab and the back
        // handler then treat this tab as current.
        currentTabId = newFragmentId
    }
}
