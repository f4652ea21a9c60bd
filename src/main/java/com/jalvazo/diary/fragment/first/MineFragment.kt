/*
 * Renders the profile tab: a user header with avatar, name and invitation code, a message marquee,
 * two shortcut grids and a banner that shows either today's cards or a server or default banner
 * list. User data comes from GlobalVM.baseInfo and from anything that pushes into onChanged. Named
 * LiveEventBus events trigger partial refreshes. Secondary screens are child fragments in an
 * overlay container, and that container's visibility and a back-press callback follow the child
 * back stack. onViewCreated wires everything once; onResume and onHiddenChanged(false) rerun the
 * refresh set, while banner and avatar loads run on RxJava IO threads with flags that suppress
 * duplicate loads.
 */
package com.jalvazo.diary.fragment.first

import app.model.BannerItem
import app.model.BannerPlacement
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListAdapter
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.jalvazo.db.entity.DayCard
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.diary.R
import com.jalvazo.diary.R.id as IdRes
import com.jalvazo.diary.activity.MyMessageActivity
import com.jalvazo.diary.adapter.ImageTitleNumAdapter
import com.jalvazo.diary.controller.GridViewController
import com.jalvazo.diary.data.manager.PreferenceManager
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.fragment.second.BtnGridViewFragment
import com.jalvazo.diary.fragment.second.SettingFragment
import com.jalvazo.diary.fragment.second.UserInfoModifyFragment
import com.jalvazo.diary.recyclerview.adapter.MedalImageLoader
import com.jalvazo.diary.util.CustomerServiceUtils
import com.jalvazo.diary.util.IntentUtils
import com.jalvazo.diary.util.getGlobalViewModel
import com.jalvazo.diary.util.unwrapRspOrError
import com.jalvazo.diary.viewmodel.GlobalVM
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.time.controller.TimeController
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.ui.TodayCardActivity
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.youth.banner.Banner
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.dp2px
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.observeIO
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.extentions.toast
import com.miroto.mumulibrary.utils.AppUtil
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.newapi.cashback.gen.models.UserBaseInfoRsp
import com.miroto.utillibrary.skin.LinearLayoutSkin
import com.miroto.utillibrary.view.MyHighLightImageView
import com.miroto.utillibrary.widget.CircleImageView
import com.miroto.utillibrary.widget.GridViewHeader2
import app.gridview.CommonGridViewAdapter as GridAdapter
import app.presenter.MinePresenter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.max

/**
 * Implements Observer<Any> so the presenter and userInfoObserver can both push payloads into
 * onChanged. The FirstTabListener overrides attachFragment and isLoaded are how child screens are
 * pushed onto and popped off this fragment's child back stack.
 */
class MineFragment : Fragment(), Observer<Any>, FirstTabListener {

    companion object {

        /**
         * 创建标记为首个 Fragment 的实例
         */
        fun createFirstInstance(): MineFragment {
            return MineFragment().apply {
                // This class never reads is_first_fragment; both factories differ only in this
                // argument.
                val args = Bundle().apply { putBoolean("is_first_fragment", true) }
                arguments = args
            }
        }

        /**
         * 创建普通实例
         */
        fun createInstance(): MineFragment {
            return MineFragment().apply { arguments = Bundle() }
        }

    }

    private lateinit var presenter: MinePresenter
    private lateinit var gridViewController: GridViewController
    private lateinit var viewModel: GlobalVM
    /**
     * Bottom padding from the layout XML, captured once in onViewCreated. Every inset pass adds to
     * this base instead of the current padding, so repeated passes do not stack up.
     */
    private var bottomInset: Int = 0
    private var commonUsageAdapter: GridAdapter? = null
    private var helpCenterAdapter: GridAdapter? = null
    lateinit var imageTitleNumAdapter: ImageTitleNumAdapter
    /**
     * Null until the first refreshMyCards call, so that call always counts as a setting change and
     * resets the banner flags.
     */
    private var lastShowMyCards: Boolean? = null
    /**
     * Time of the last accepted refreshMyCards call, used for its 500 ms throttle.
     */
    private var lastCardsRefreshTime: Long = 0L
    private var myCardsDisposable: Disposable? = null
    private var moodHeaderDisposable: Disposable? = null
    /**
     * True while a banner or card request is in flight; refreshMyCards returns early while it is
     * set.
     */
    private var bannerLoading: Boolean = false
    /**
     * Set once loadBanner has filled the adapter from the server or the defaults. Later loadBanner
     * calls then do nothing until refreshMyCards sees the show-my-cards setting change and clears
     * it.
     */
    private var bannerLoaded: Boolean = false
    /**
     * Starts disabled. updateChildStackVisibility enables it only while the child back stack has
     * entries and the fragment is shown; otherwise back presses go to the activity.
     */
    private val childBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // isLoaded pops the top child screen; its Boolean result is ignored here.
            isLoaded()
        }
    }

    private val childBackStackListener = FragmentManager.OnBackStackChangedListener { updateChildStackVisibility() }

    /**
     * Null info resets the header to the logged-out state; real info goes through the same
     * onChanged path as any other Observer<Any> push.
     */
    private val userInfoObserver = Observer<UserBaseInfoRsp?> { info ->
        if (info == null) {
            resetUserInfo()
        } else {
            onChanged(info)
        }
    }

    private var headerUrl: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * Dispatches by runtime type: UserBaseInfoRsp rebinds the header, a List is treated as marquee
     * message strings, and any other type is ignored. Exceptions are logged so that a malformed
     * payload cannot crash the tab.
     */
    override fun onChanged(data: Any) {
        if (data is UserBaseInfoRsp) {
            try {
                bindUserInfo(data)
            } catch (e: Exception) {
                Log.error(e)
            }
        } else if (data is List<*>) {
            try {
                // Unchecked cast. A non-String element only fails at the cast inside the loop, and
                // the catch below handles that ClassCastException.
                val messages = data as List<String?>
                if (messages.isEmpty()) {
                    getMsgHeader().stopMarquee()
                } else {
                    // Reinstalls the header's click handler before the marquee starts.
                    setupMsgHeader()
                    val marqueeMessages: MutableList<String> = ArrayList()
                    for (item in data) {
                        var msg = item as String

                        // 如果长度大于15，截取并添加...
                        if (msg.length > 15) {
                            // A 20-character message becomes its first 15 characters plus "...",
                            // 18 characters in all. This runs before stripReasonPrefix in
                            // setMarqueeItems, so a hyphen past the 15th character is already gone
                            // by then.
                            msg = msg.substring(0, 15) + "..."
                        }

                        marqueeMessages.add(msg)
                    }
                    setMarqueeItems(marqueeMessages)
                }
            } catch (e: Exception) {
                Log.error(e)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewModel must be assigned before observeUserInfo and before any click handler that
        // reads baseInfo.
        viewModel = requireContext().getGlobalViewModel()
        observeUserInfo()
        // Read before any inset padding is applied, so it holds the plain layout value.
        bottomInset = getContainerLayout().paddingBottom
        // Target padding is the base, plus the bottom-bar height in pixels, plus the system-bar
        // inset. For example, a base of 20 px, a bar of 150 px and a nav bar of 48 px give 218 px.
        // The root insets are null before attach, and the inset then counts as 0.
        val applyInsetsPadding: (View) -> Unit = { v ->
            val bottom = ViewCompat.getRootWindowInsets(v)?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0
            val targetBottom = bottomInset + dp2px(TimeController.barHeight) + bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, targetBottom)
        }
        applyInsetsPadding(getContainerLayout())
        // Reapplies the padding on every inset dispatch and returns the insets unconsumed, so
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(getContainerLayout()) { v, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            val targetBottom = bottomInset + dp2px(TimeController.barHeight) + bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, targetBottom)
            insets
        }
        // Forces an inset dispatch so the listener above runs with real values.
        ViewCompat.requestApplyInsets(getContainerLayout())
        applyBottomInset()
        // Registered against viewLifecycleOwner, so the callback is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, childBackPressedCallback)
        childFragmentManager.addOnBackStackChangedListener(childBackStackListener)
        // Initial sync, because after a restore the child back stack may already hold entries.
        updateChildStackVisibility()
        // The presenter and grid controller must exist before setupGridViews and
        // presenter.requestData below.
        initPresenterAndGrid()
        setupGridViews()
        getCommonUsageHeader().setOnNavigationClick { onFirstGridItemClicked(it) }
        getHelpCenterHeader().setOnNavigationClick { onSecondGridItemClicked(it) }
        setupTopButtons()
        setupClickListeners()
        setupMsgHeader()
        registerLiveEvents()
        presenter.requestData()
    }

    private fun observeUserInfo() {
        viewModel.baseInfo.observe(viewLifecycleOwner, userInfoObserver)
    }

    private fun initPresenterAndGrid() {
        presenter = MinePresenter(this).also { it.attachObserver(this) }
        gridViewController = GridViewController(this)
    }

    private fun setupGridViews() {
        // Grid id 1 is the common-usage grid and id 2 is the help-center grid. The same ids go to
        // getItems and BtnGridViewFragment.newInstance. Each adapter also serves as its grid's
        // item click listener.
        commonUsageAdapter = gridViewController.createAdapter(1, requireActivity()).also {
            getCommonUsageGridView().apply {
                verticalSpacing = dp2px(28F)
                adapter = it
                onItemClickListener = it
            }
        }
        helpCenterAdapter = gridViewController.createAdapter(2, requireActivity()).also {
            getHelpCenterGridView().apply {
                verticalSpacing = dp2px(28F)
                adapter = it
                onItemClickListener = it
            }
        }
    }

    private fun setupTopButtons() {
        // Settings and customer service open without a login check; messages require login through
        // UserManager.requireLogin.
        getSettingView().setThrottledClick { showInChildHost(SettingFragment.newInstance()) }
        getCustomerServiceView().setThrottledClick { CustomerServiceUtils.openCustomerService(requireContext()) }
        getMsgView().setThrottledClick { if (UserManager.requireLogin(this@MineFragment)) MyMessageActivity.start(requireContext()) }
    }

    private fun setupClickListeners() {
        getHeaderImageView().setThrottledClick { showHeaderPreview() }
        getUserInfoModifyLayout().setThrottledClick {
            if (UserManager.requireLogin(this@MineFragment)) {
                showInChildHost(UserInfoModifyFragment.newInstance())
            }
        }
        getInviteCodeLayout().setThrottledClick {
            // Does nothing until baseInfo has a value.
            viewModel.baseInfo.value?.let { info ->
                AppUtil.copyToClipboard(info.invitationCode!!)
                toast("您的ID已复制到剪切板")
            }
        }
    }

    private fun setupMsgHeader() {
        getMsgHeader().apply { setOnNavigationClick { if (UserManager.requireLogin(this@MineFragment)) MyMessageActivity.start(requireContext()) } }
    }

    private fun refresh() {
        // Paints the cached info from UserManager at once, then asks the view model for fresh
        // data. That data arrives through userInfoObserver and binds again.
        if (UserManager.isLogin) {
            UserManager.getUserBaseInfo2()?.let { bindUserInfo(it) }
            viewModel.fetchBaseInfo()
        } else {
            resetUserInfo()
        }
    }

    private fun showHeaderPreview() {
        // No preview is shown when there is no avatar URL.
        val glideUrl = headerUrl.takeIf { it.isNotEmpty() } ?: return
        XPopup.Builder(requireContext())
            .asImageViewer(getHeaderImageView(), 0, listOf<Any>(glideUrl), { _, _ -> }, MedalImageLoader())
            .show()
    }

    private fun refreshHeaderImage() {
        val headerView = getHeaderImageView() ?: return
        // 是否用最近的心情作为头像，读取自 SharedPreferences
        val showMoodHeader by SPDefault({ "show_mood_header" }, Boolean::class.javaObjectType, false)
        if (!showMoodHeader) {
            headerView.setBorderWidth(dp2px(1f))
            Glide.with(this).load(headerUrl)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontTransform().dontAnimate().placeholder(R.mipmap.icon_default_header).error(R.mipmap.icon_default_header))
                .into(headerView)
            return
        }
        // Disposes any earlier query so that a slower, older result cannot overwrite a newer one.
        moodHeaderDisposable?.dispose()
        moodHeaderDisposable = Observable.fromCallable { queryLatestMood() }
            .subscribeOn(Schedulers.io())
            .bindToLifecycle(this)
            .iOToMain()
            .subscribe({ mood ->
                if (!isAdded || view == null) return@subscribe
                // No mood record means the URL avatar is used, the same as with the preference
                // off.
                if (mood != null) {
                    val width = dp2px(59f)
                    val height = dp2px(60.67f)
                    // Requests a drawable 59 by 60.67 dp for the mood id; the callback removes the
                    // border and shows it.
                    MoodaController.loadMoodDrawable(mood.moodid, width, height) { drawable ->
                        applyHeaderDrawable(headerView, drawable)
                    }
                } else {
                    headerView.setBorderWidth(dp2px(1f))
                    Glide.with(this).load(headerUrl)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontTransform().dontAnimate().placeholder(R.mipmap.icon_default_header).error(R.mipmap.icon_default_header))
                        .into(headerView)
                }
            }, {
                // A failed query also falls back to the URL avatar, unless the view is already
                // gone.
                if (!isAdded || view == null) return@subscribe
                headerView.setBorderWidth(dp2px(1f))
                Glide.with(this).load(headerUrl)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontTransform().dontAnimate().placeholder(R.mipmap.icon_default_header).error(R.mipmap.icon_default_header))
                    .into(headerView)
            })
    }

    /**
     * A mood image fills the circle with no border; URL avatars use a 1 dp border instead.
     */
    private fun applyHeaderDrawable(headerView: com.miroto.utillibrary.widget.CircleImageView, drawable: Drawable?) {
        // 显示心情头像并移除边框
        headerView.setBorderWidth(0)
        headerView.setImageDrawable(drawable)
    }

    private fun queryLatestMood(): MoodaDiary? {
        // Called on an IO thread from refreshHeaderImage and returns whatever DBManager's max()
        // yields. A null result selects the URL avatar.
        return DBManager.getInstance().max()
    }


    /**
     * headerUrl is written first because refreshHeaderImage reads it. A null nickname shows the
     * logged-out label.
     */
    private fun bindUserInfo(userData: UserBaseInfoRsp) {
        // 记录头像并渲染
        headerUrl = userData.userHead ?: ""
        refreshHeaderImage()
        getUserNameView().text = userData.nickName ?: "未登录"

        userData.invitationCode?.let { invitationCode ->
            getInvitationCodeView().text = invitationCode
            // An empty invitation code hides the copy row, the same as a null one.
            getInviteCodeLayout().visibility = if (invitationCode.isNotEmpty()) View.VISIBLE else View.GONE
        } ?: run {
            getInvitationCodeView().text = ""
            getInviteCodeLayout().visibility = View.GONE
        }
    }

    /**
     * Replace keeps a single child screen in the container, and each entry is named after the
     * fragment's class. commitAllowingStateLoss avoids the exception after onSaveInstanceState,
     * but such a transaction can be lost if the activity is recreated.
     */
    override fun attachFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(IdRes.mine_child_fragment_container, fragment, fragment.javaClass.name)
            .addToBackStack(fragment.javaClass.name)
            .commitAllowingStateLoss()
        // Commits run asynchronously, so the count may still be stale here; childBackStackListener
        // runs again once the transaction executes.
        updateChildStackVisibility()
    }

    /**
     * Returns false when there is no child screen, so the caller handles back itself. Otherwise it
     * pops one entry and returns true, or returns false if the immediate pop throws.
     */
    override fun isLoaded(): Boolean {
        if (childFragmentManager.backStackEntryCount <= 0) return false
        if (childFragmentManager.isStateSaved) {
            // A pop is not allowed while state is saved, so it is deferred to the view's queue.
            // The runnable checks again because state may still be saved when it runs.
            view?.post {
                if (childFragmentManager.isStateSaved) return@post
                runCatching { childFragmentManager.popBackStackImmediate() }
                updateChildStackVisibility()
            }
            // Reports the back press as handled even though the pop happens later.
            return true
        }
        // popBackStackImmediate throws if the manager is already executing transactions; that case
        // yields false.
        return runCatching {
            childFragmentManager.popBackStackImmediate()
            updateChildStackVisibility()
            true
        }.getOrElse { false }
    }

    private fun updateChildStackVisibility() {
        // onHiddenChanged can call this while there is no view.
        if (view == null) return
        val hasStack = childFragmentManager.backStackEntryCount > 0
        getChildFragmentContainer().visibility = if (hasStack) View.VISIBLE else View.GONE
        // The enabled state depends on isHidden as well, which is why onHiddenChanged also calls
        // this.
        childBackPressedCallback.isEnabled = hasStack && !isHidden
        // On returning to the main page, both grids reread their items so they show the current
        // configuration.
        if (!hasStack) {
            refreshCommonUsage()
            refreshHelpCenterGrid()
        }
    }

    /**
     * Called when a tab host hides or shows this fragment. Hiding stops the marquee. Showing while
     * resumed runs the same refresh set as onResume, and the back-callback state is synced in
     * either case.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (view != null) {
                getMsgHeader().stopMarquee()
            }
        } else if (isResumed) {
            refresh()
            presenter.requestData()
            refreshCommonUsage()
            refreshHelpCenterGrid()
            refreshMyCards()
        }
        updateChildStackVisibility()
    }

    override fun onResume() {
        super.onResume()
        // A fragment hidden by its host still receives onResume, so a hidden tab skips the
        // refresh.
        if (isHidden) return
        applyBottomInset()
        refresh()
        presenter.requestData()
        refreshCommonUsage()
        refreshHelpCenterGrid()
        refreshMyCards()
    }

    override fun onPause() {
        if (view != null) {
            getMsgHeader().stopMarquee()
        }
        // bindToLifecycle ends a pending banner or card load at pause or stop without calling
        // back; clearing the flag lets the next onResume load again.
        bannerLoading = false
        super.onPause()
    }

    private fun registerLiveEvents() {
        // 监听通用刷新事件
        LiveEventBus.get().with("refresh_current", Boolean::class.javaObjectType).observe(this, Observer<Boolean> {
            it?.let {
                if (it) {
                    refresh()
                }
            }
        })

        // Any value, even false, resets the header.
        LiveEventBus.get().with("refresh_logout", Boolean::class.javaObjectType).observe(this, Observer<Boolean> {
            resetUserInfo()
        })

        LiveEventBus.get().with("refresh_mood_header", Boolean::class.javaObjectType).observe(this, Observer<Boolean> {
            it?.let {
                if (it) refreshHeaderImage()
            }
        })
        LiveEventBus.get().with("refresh_my_cards", Boolean::class.javaObjectType).observe(this, Observer<Boolean> {
            it?.let {
                if (it) refreshMyCards()
            }
        })
        LiveEventBus.get().with("refresh_auto_back_up", Boolean::class.javaObjectType).observe(this, Observer<Boolean> {
            it?.let {
                if (it) refreshCommonUsage()
            }
        })

        // Applies the current skin to the root container.
        getContainerLayout().applySkin()
    }

    /**
     * Clearing headerUrl before refreshHeaderImage makes the avatar fall back to the placeholder
     * image, or to the mood image if that preference is on.
     */
    private fun resetUserInfo() {
        headerUrl = ""
        getUserNameView().text = "未登录"
        getInvitationCodeView().text = ""
        getInviteCodeLayout().visibility = View.GONE
        // 按配置刷新头像
        refreshHeaderImage()
    }

    /**
     * Reloads grid 1. Empty data hides the grid and sets its height to 0, which clears the fixed
     * height from setGridHeight; otherwise the height is recomputed for four columns.
     */
    private fun refreshCommonUsage() {
        val adapter = commonUsageAdapter ?: return
        val newData = gridViewController.getItems(1)
        adapter.setData(newData)
        adapter.notifyDataSetChanged()
        if (newData.isEmpty()) {
            val gridView = getCommonUsageGridView()
            gridView.visibility = View.GONE
            gridView.layoutParams = gridView.layoutParams.apply { height = 0 }
            return
        }
        getCommonUsageGridView().visibility = View.VISIBLE
        // The column count here only drives the row arithmetic in setGridHeight.
        setGridHeight(getCommonUsageGridView(), adapter, 4)
    }

    private fun refreshHelpCenterGrid() {
        val adapter = helpCenterAdapter ?: return
        // Same flow as refreshCommonUsage, but for grid 2 with five columns.
        val newData = gridViewController.getItems(2)
        adapter.setData(newData)
        adapter.notifyDataSetChanged()
        if (newData.isEmpty()) {
            val gridView = getHelpCenterGridView()
            gridView.visibility = View.GONE
            gridView.layoutParams = gridView.layoutParams.apply { height = 0 }
            return
        }
        getHelpCenterGridView().visibility = View.VISIBLE
        setGridHeight(getHelpCenterGridView(), adapter, 5)
    }

    /**
     * Sets a fixed grid height so every row is laid out. For example, 7 items in 4 columns give
     * rows = (7 + 3) / 4 = 2. With a tallest item of 80 px and 84 px spacing, the height is the
     * top and bottom padding plus 2 × 80 plus 1 × 84.
     */
    private fun setGridHeight(gridView: GridView, adapter: ListAdapter, columns: Int) {
        val itemCount = adapter.count
        if (itemCount <= 0) return
        val rows = (itemCount + columns - 1) / columns
        var itemHeight = 0
        for (i in 0 until itemCount) {
            // Builds a fresh view for each item, measures it without constraints and keeps the
            // tallest height, so a taller item sets the row height.
            val itemView = adapter.getView(i, null, gridView)
            itemView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            itemHeight = max(itemHeight, itemView.measuredHeight)
        }
        // Nothing could be measured, so the current height stays.
        if (itemHeight <= 0) return
        val totalHeight = gridView.paddingTop + gridView.paddingBottom +
            itemHeight * rows + gridView.verticalSpacing * (rows - 1)
        val layoutParams = gridView.layoutParams
        // Reassigns the params only when the height changes, which avoids a needless layout
        // request.
        if (layoutParams.height != totalHeight) {
            layoutParams.height = totalHeight
            gridView.layoutParams = layoutParams
        }
    }

    /**
     * 去除“点击查看原因-”后面的内容
     * */
    private fun stripReasonPrefix(msg: String): String {
        var result: String = msg
        if (msg.indexOf("点击查看原因-") != -1) {
            val str = msg.split("-")
            // Only a split into exactly two parts is shortened; a message with more hyphens is
            // returned unchanged.
            if (str.size == 2) {
                try {
                    result = str[0]
                } catch (e: Exception) {
                }
            }
        }
        return result
    }

    override fun onDestroyView() {
        // Rx chains are bound to the fragment lifecycle, not the view, so the view-scoped loads
        // are disposed here by hand.
        myCardsDisposable?.dispose()
        myCardsDisposable = null
        moodHeaderDisposable?.dispose()
        moodHeaderDisposable = null
        // The back-stack listener was added without an owner, so it has to be removed by hand; the
        // back-press callback goes with viewLifecycleOwner.
        childFragmentManager.removeOnBackStackChangedListener(childBackStackListener)
        super.onDestroyView()
    }

    private fun setMarqueeItems(messages: List<String>) {
        // Stops after one full pass instead of looping.
        getMsgHeader().setMarqueeOnEndOfALoopListener { _, _ ->
            getMsgHeader().stopMarquee()
        }
        // Each message passes through stripReasonPrefix after the 15-character truncation in
        // onChanged.
        getMsgHeader().startMarquee(messages.map { stripReasonPrefix(it) })
    }

    private fun getMsgHeader(): GridViewHeader2 {
        return requireView().findViewById(IdRes.gvh_msg)
    }

    private fun applyBottomInset() {
        // Uses the nullable view because onResume can call this; without a view it does nothing.
        val container = view?.findViewById<LinearLayoutSkin>(IdRes.ll_container) ?: return
        val bottom = ViewCompat.getRootWindowInsets(container)?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0
        val targetBottom = bottomInset + dp2px(TimeController.barHeight) + bottom
        container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, targetBottom)
        // Requests insets again after the next layout pass, so the listener from onViewCreated
        // corrects any value read before attach. The guard skips this once the fragment has left.
        container.post {
            if (isAdded && view != null) {
                ViewCompat.requestApplyInsets(container)
            }
        }
    }

    private fun getUserNameView() = requireView().findViewById<FontTextView>(IdRes.tv_user_name)

    private fun getInvitationCodeView() =
        requireView().findViewById<FontTextView>(IdRes.tv_invitation_code)

    private fun getInviteCodeLayout() =
        requireView().findViewById<LinearLayout>(IdRes.ll_invite_code)

    private fun getUserInfoModifyLayout() =
        requireView().findViewById<LinearLayout>(IdRes.ll_user_info_modify)

    private fun getHeaderImageView() =
        requireView().findViewById<com.miroto.utillibrary.widget.CircleImageView>(IdRes.icon_header)

    private fun getSettingView() = requireView().findViewById<MyHighLightImageView>(IdRes.mine_setting)

    private fun getCustomerServiceView() =
        requireView().findViewById<MyHighLightImageView>(IdRes.mine_customer_service)

    private fun getMsgView() =
        requireView().findViewById<MyHighLightImageView>(IdRes.mine_msg)

    private fun getCommonUsageHeader() =
        requireView().findViewById<GridViewHeader2>(IdRes.gvh_common_usage)

    private fun getCommonUsageGridView() =
        requireView().findViewById<GridView>(IdRes.common_usage_grid_view)

    private fun getHelpCenterHeader() =
        requireView().findViewById<GridViewHeader2>(IdRes.gvh_help_center)

    private fun getHelpCenterGridView() =
        requireView().findViewById<GridView>(IdRes.help_center_grid_view)

    private fun getContainerLayout() =
        requireView().findViewById<LinearLayoutSkin>(IdRes.ll_container)

    private fun getChildFragmentContainer() = requireView().findViewById<FrameLayout>(IdRes.mine_child_fragment_container)

    private fun getBanner() = requireView().findViewById<Banner<BannerItem, ImageTitleNumAdapter>>(IdRes.mine_banner)

    @SuppressLint("NotifyDataSetChanged", "CheckResult")
    private fun loadBanner(bannerMine: Banner<BannerItem, ImageTitleNumAdapter>) {
        // Nothing to do once a banner list has been applied.
        if (bannerLoaded) return
        // Regular banners advance every 5000 ms. A click opens the app market only when the item
        // has a package name, so the default items do nothing on click.
        setupBanner(bannerMine, getBannerHeight(), 5000L) { beanResult ->
            if (beanResult.packageName.length > 0) {
                openAppMarket(beanResult.packageName)
            }
        }
        // A null switch counts as closed. An open switch shows the built-in defaults without a
        // network request.
        val placementOpen = PreferenceManager.getPlacementSwitch(BannerPlacement.MINE_BANNER) ?: false
        if (placementOpen) {
            imageTitleNumAdapter.setDatas(getDefaultBannerItems())
            imageTitleNumAdapter.notifyDataSetChanged()
        } else {
            // Cleared in both callbacks below and also in onPause.
            bannerLoading = true
            UserManager.moodaService.getBannerList()
                .unwrapRspOrError()
                .observeIO()
                .bindToLifecycle(this@MineFragment)
                .iOToMain()
                .subscribe(
                    { banners ->
                        if (!isAdded || view == null) return@subscribe
                        bannerLoading = false
                        if (banners.isNotEmpty()) {
                            val items = banners.map { banner ->
                                BannerItem().apply {
                                    // Every server item also gets a local image resource next to
                                    // its URL.
                                    imageRes = R.mipmap.banner_earn_money
                                    imageUrl = banner.imageUrl
                                    title = banner.remark
                                    packageName = banner.packetName.orEmpty()
                                }
                            }
                            imageTitleNumAdapter.setDatas(items)
                        } else {
                            imageTitleNumAdapter.setDatas(getDefaultBannerItems())
                        }
                        imageTitleNumAdapter.notifyDataSetChanged()
                        // Marked done only after a result has been applied, so a disposed request
                        // leaves the banner free to load again.
                        bannerLoaded = true
                    },
                    {
                        if (!isAdded || view == null) return@subscribe
                        bannerLoading = false
                        imageTitleNumAdapter.setDatas(getDefaultBannerItems())
                        imageTitleNumAdapter.notifyDataSetChanged()
                        // A failed request also counts as loaded; the defaults stay until
                        // refreshMyCards sees the setting change.
                        bannerLoaded = true
                    }
                )
        }
    }

    /**
     * Returns two local-image items with empty URL and package name, used when the placement is
     * open, when the server list is empty and on error.
     */
    private fun getDefaultBannerItems(): ArrayList<BannerItem> {
        val list: ArrayList<BannerItem> = ArrayList()
        BannerItem().apply {
            title = "开心快乐的源泉是什么？"
            imageRes = R.mipmap.banner_people
            imageUrl = ""
            packageName = ""
            list.add(this)
        }
        BannerItem().apply {
            title = "心像静止不动的水一样平静"
            imageRes = R.mipmap.banner_just_water
            imageUrl = ""
            packageName = ""
            list.add(this)
        }
        return list
    }

    @SuppressLint("NotifyDataSetChanged", "CheckResult")
    private fun refreshMyCards() {
        val banner = getBanner() ?: return
        val now = System.currentTimeMillis()
        // 是否在横幅中展示我的卡片，读取自 SharedPreferences
        val showMyCards by SPDefault({ "show_my_cards" }, Boolean::class.javaObjectType, false)
        // Compares against the last seen value, which is null on the first call.
        val showTimeTypeChanged = lastShowMyCards != showMyCards
        if (showTimeTypeChanged) {
            myCardsDisposable?.dispose()
            myCardsDisposable = null
            bannerLoading = false
            bannerLoaded = false
            lastShowMyCards = showMyCards
        }
        if (bannerLoading) return
        // 设置未变时，500ms 内的重复刷新直接忽略
        if (!showTimeTypeChanged && now - lastCardsRefreshTime < 500L) return
        lastCardsRefreshTime = now
        if (!showMyCards) {
            loadBanner(banner)
            return
        }
        // Disposes any older card query before the new one starts.
        myCardsDisposable?.dispose()
        bannerLoading = true
        myCardsDisposable = Observable.fromCallable { queryTodayCards() }
            .subscribeOn(Schedulers.io())
            .bindToLifecycle(this)
            .iOToMain()
            .subscribe(
                { list ->
                    bannerLoading = false
                    if (!isAdded || view == null) return@subscribe
                    if (list.isNotEmpty()) {
                        // Card banners advance every 10000 ms, and a click opens TodayCardActivity
                        // only for an id above 0.
                        setupBanner(banner, getBannerHeight(), 10000L) { beanResult ->
                            if (beanResult.id > 0L) {
                                TodayCardActivity.start(requireContext(), beanResult.id)
                            }
                        }
                        // Card items carry a title, image URL and id only, so their package name
                        // stays empty.
                        val items = list.map { card ->
                            BannerItem().apply {
                                title = card.title
                                imageUrl = card.imgUrl
                                id = card.id
                            }
                        }
                        imageTitleNumAdapter.setDatas(items)
                        imageTitleNumAdapter.notifyDataSetChanged()
                    } else {
                        // No cards today falls back to the regular banner, which is skipped if
                        // bannerLoaded is already set.
                        loadBanner(banner)
                    }
                },
                {
                    bannerLoading = false
                    if (!isAdded || view == null) return@subscribe
                    loadBanner(banner)
                }
            )
    }

    /**
     * Builds a market intent for the package and starts it only when some activity resolves it;
     * otherwise it shows a toast.
     */
    private fun openAppMarket(appUrl: String) {
        val intent = IntentUtils.buildMarketIntent(activity, appUrl)
        if (!IntentUtils.isNotResolvable(activity, intent)) {
            activity?.startActivity(intent)
        } else {
            toast("你还未安装应用市场。")
        }
    }

    private fun getBannerHeight(): Int {
        return dp2px(100f)
    }

    private fun setupBanner(
        bannerMine: Banner<BannerItem, ImageTitleNumAdapter>,
        bannerHeight: Int,
        bannerDuration: Long,
        onClick: (BannerItem) -> Unit
    ) {
        val layoutParams = bannerMine.layoutParams
        layoutParams.height = bannerHeight
        bannerMine.layoutParams = layoutParams
        // The adapter is created on first setup and then shared by both the card mode and the
        // regular banner mode.
        if (!::imageTitleNumAdapter.isInitialized) {
            imageTitleNumAdapter = ImageTitleNumAdapter(ArrayList())
        }
        // Reassigns only when the banner has a different adapter.
        if (bannerMine.adapter != imageTitleNumAdapter) {
            bannerMine.setAdapter(imageTitleNumAdapter)
        }
        bannerMine.removeIndicator()
        bannerMine.setLoopTime(bannerDuration)
        bannerMine.addBannerLifecycleObserver(this@MineFragment)
        // Null page data is ignored; otherwise the mode-specific click handler runs.
        bannerMine.setOnBannerListener { data, _ -> data?.let(onClick) }
    }

    private fun queryTodayCards(): List<DayCard> {
        // Runs on an IO thread from refreshMyCards.
        return DataRepository.getInstance().getTodayDayCards()
    }

    private fun onFirstGridItemClicked(view: View) {
        // Opens the full grid for id 1 in the child container; the clicked view is not used.
        showInChildHost(
            BtnGridViewFragment.newInstance(1)
        )
    }

    private fun onSecondGridItemClicked(view: View) {
        // Same as onFirstGridItemClicked, but for grid id 2.
        showInChildHost(
            BtnGridViewFragment.newInstance(2)
        )
    }

}
