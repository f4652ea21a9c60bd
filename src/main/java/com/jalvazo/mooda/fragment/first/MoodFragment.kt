/*
 * Hosts the mood screen: a ViewPager2 of pages keyed by strings, a turntable for choosing a mood
 * to record, a fading mood-note overlay and an optional bubble view. initView wires the turntable
 * and pager, builds the page keys from the earliest diary in DBManager, then subscribes to several
 * LiveEventBus channels. Those events reload or extend the pages, play the note overlay, toggle
 * the bubble, reskin views, or open a 120-second waiting window. While that window is open,
 * onResume creates a RefreshTimer. onPause, event type 8 and the end of the window all drop it
 * again. showBubble and removeBubble follow onStart and onStop.
 */
package com.jalvazo.mooda.fragment.first

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jalvazo.db.data.RefreshEvent
import com.jalvazo.db.entity.Mood
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.mooda.R
import com.jalvazo.mooda.activity.EditMoodActivity
import com.jalvazo.mooda.activity.MoreMoodActivity
import com.jalvazo.mooda.activity.PlanetActivity
import com.jalvazo.mooda.activity.ScanMoodDetailActivity
import com.jalvazo.mooda.adapter.ViewpagerAdapter
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.AddMooda
import com.jalvazo.mooda.data.EmptyMoodClickEvent
import com.jalvazo.mooda.data.MoodParameter
import com.jalvazo.mooda.data.UploadFailedEvent
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.data.response.EditMoodParameter
import com.jalvazo.mooda.fragment.CommonDialog
import com.jalvazo.mooda.utils.DateUtils
import com.jalvazo.mooda.utils.RefreshTimer
import com.jalvazo.mooda.widget.BubbleView
import com.jalvazo.mooda.widget.turntable.TurntableView
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.miroto.mumulibrary.base.BaseFragment
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.extentions.dpToPx
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.utillibrary.data.SettingChangedEvent
import com.miroto.utillibrary.skin.FrameLayoutSkin
import com.miroto.utillibrary.view.MyHighLightImageView
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class MoodFragment : BaseFragment() {
    /**
     * Becomes the id of any diary created in openEditMood. It is reset to today at init and by the
     * turntable's back-to-today callback, and set from empty-mood clicks.
     */
    private var currentDay = 0L
    /**
     * Lower bound for the page keys. It is set in reloadMoods and clamped in buildDateList so it
     * is never above the first key.
     */
    private var minDay: Long = 0
    private var adapter: ViewpagerAdapter? = null
    private var bubbleView: BubbleView? = null
    /**
     * True only between a type-7 setting event and the end of its 120-second timer, or until a
     * type-8 event. It decides whether onResume creates the refresh timer.
     */
    private var isWaiting = false
    /**
     * Created lazily by startRefreshTimer and set back to null by stopRefreshTimer, so at most one
     * instance is held.
     */
    private var refreshTimer: RefreshTimer? = null

    override fun getLayoutId(): Int = R.layout.fragment_mood

    /**
     * Used only to dispose the 120-second waiting timer at ON_DESTROY, so its callback never runs
     * after the fragment is destroyed.
     */
    private val lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this)

    /**
     * Builds a new diary from the passed value with id set to currentDay and opens the editor in
     * add mode. It then resets the turntable so it is not left on the chosen item.
     */
    private fun openEditMood(time: Long) {
        val moodaDiary = MoodaDiary(time)
        moodaDiary.id = currentDay
        val parameter = EditMoodParameter()
        parameter.setDiary(moodaDiary).setPageType(EditMoodParameter.PAGE_ADD)
        EditMoodActivity.start(requireActivity(), parameter)
        requireView().findViewById<TurntableView>(R.id.turntable_view).reset()
    }


    /**
     * Hides the turntable, shows the note and icon overlays, and fades layout_anim from 1 to 0
     * over 3 seconds at a linear rate. End and cancel both run the same restore, so a cancelled
     * fade still brings the turntable back and hides both overlays.
     */
    private fun showMoodNote(mood: Mood,drawable: Drawable){
        requireView().findViewById<TurntableView>(R.id.turntable_view).visibility = View.INVISIBLE
        // 淡出动画
        val main = PropertyValuesHolder.ofFloat("alpha", 1f, 0.8f,0.6f,0f)
        val anim = ObjectAnimator.ofPropertyValuesHolder(requireView().findViewById(R.id.layout_anim), main)
        anim.duration = 3000
        anim.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
            }
            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<FrameLayout?>(R.id.layout_anim)?.visibility = View.GONE
                requireView().findViewById<LinearLayout?>(R.id.layout_anim2)?.visibility = View.GONE
                requireView().findViewById<TurntableView?>(R.id.turntable_view)?.visibility = View.VISIBLE
            }
            override fun onAnimationCancel(animation: Animator) {
                requireView().findViewById<FrameLayout?>(R.id.layout_anim)?.visibility = View.GONE
                requireView().findViewById<LinearLayout?>(R.id.layout_anim2)?.visibility = View.GONE
                requireView().findViewById<TurntableView?>(R.id.turntable_view)?.visibility = View.VISIBLE
            }
            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        anim.interpolator = LinearInterpolator()
        anim.start()
        // The text and icon are set and the overlays made visible straight after start(), so they
        // appear at full alpha when the fade begins.
        requireView().findViewById<FontTextView>(R.id.tv_mood_note).text = mood.note
        requireView().findViewById<ImageView>(R.id.img_mood_note).background = drawable
        requireView().findViewById<FrameLayout>(R.id.layout_anim).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layout_anim2).visibility = View.VISIBLE
    }

    /**
     * Starts from the first six characters of DateUtils.today() and adds each key while minDay is
     * not above it, stepping with DateUtils.nextMonth. Because minDay is first clamped to the
     * starting key, the list holds at least that key.
     */
    private fun buildDateList(): List<String> {
        val behindList = ArrayList<String>()
        var current = DateUtils.today().toString().substring(0, 6).toLong()
        if (minDay > current) {
            minDay = current
        }
        while (minDay <= current) {
            behindList.add(current.toString())
            current = DateUtils.nextMonth(current)
        }
        return behindList
    }


    private fun setupTurntable() {
        requireView().findViewById<TurntableView>(R.id.turntable_view).setClickItemListener(object : TurntableView.TurntableClickListener {
            // The value 9999 opens the mood warehouse list; any other index is passed to
            // openEditMood as the new diary's value.
            override fun onItemClick(index: Long) {
                    if(index == 9999L){
                        openMoreMood()
                    }else{
                        openEditMood(index)
                    }

            }

            override fun onBackToToday() {
                currentDay =  DateUtils.today()
            }

        })
    }

    private fun setupViewPager(){
        adapter = ViewpagerAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.my_view_pager).adapter = adapter

        // 获取 ViewPager2 的 RecyclerView
        val recyclerView = requireView().findViewById<ViewPager2>(R.id.my_view_pager).getChildAt(0)

        if (recyclerView is RecyclerView) {
            // 设置 overscroll 模式为 never
            recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }

    }

    private fun openMoreMood() {
        MoreMoodActivity.start(requireContext(), R.string.mooda_warehouse)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun reloadMoods() {
        var diary: MoodaDiary? = null
        try {
            diary = DBManager.getInstance().min()
        } catch (e: Exception) {
            Log.error(e)
        }
        minDay = if (diary == null) {
            DateUtils.today()
        } else {
            DateUtils.nextMonth(diary.id)
        }
        adapter?.apply {
            setPageKeys(buildDateList())
            this.notifyDataSetChanged()
        }
    }

    @SuppressLint("CheckResult")
    private fun observeEvents(){
        // Type 5 rebuilds all pages. Type 6 needs a diary: it loads that diary's mood icon at 60dp
        // square, plays the note overlay, and appends the diary id as a page key even when no mood
        // is found. Other types, including the 9 this fragment posts itself, are ignored here.
        LiveEventBus.get().with("refresh_event", RefreshEvent::class.java)
                .observe(this) { event: RefreshEvent? ->
                    if (event != null) {
                        val mDiary = event.mDiary
                        val refreshType = event.refreshType
                        when (refreshType) {
                            5 -> {
                                reloadMoods()
                            }

                            6 -> {
                                if (mDiary != null) {
                                    val id = mDiary.id
                                    val mood: Mood? = DBManager.getInstance().selectMood(mDiary.moodid)
                                    if (mood != null) {
                                        // dp 转 px
                                        val size: Int = dpToPx(60f)
                                            MoodaController.loadMoodIconDrawable(requireContext(), mood, size, size) { drawable: Drawable ->
                                                    showMoodNote(mood,drawable)
                                            }
                                    }
                                    // The non-null assertion relies on initView calling
                                    // setupViewPager before observeEvents.
                                    adapter!!.addPageKey(id)
                                }
                            }
                        }
                    }
                }


        LiveEventBus.get().with("upload_fail", UploadFailedEvent::class.java).observe(this) { u: UploadFailedEvent? ->
            if (u != null) {
                // A sync the user started shows a short message. A sync that failed in the
                // background shows a dialog instead.
                if (u.isUserClickSyncBtn) {
                    showText("同步失败，请重试...")
                } else {
                    CommonDialog.show(requireActivity(), "重要提示", "同步出错啦！请不要卸载APP，否则历史日记就无法找回啦！！！请在设置界面，点【立即同步】按钮重试一下吧~若仍然同步失败，就通过意见反馈联系QQ客服吧~", null, null)
                }
            }
        }

        LiveEventBus.get().with("empty_mood_click", EmptyMoodClickEvent::class.java).observe(this) { event: EmptyMoodClickEvent? ->
            if (event != null) {
                // Stores the tapped day so a diary created next uses it, then scrolls the
                // turntable to the current day.
                currentDay = event.moodDay
                requireView().findViewById<TurntableView>(R.id.turntable_view).scrollToCurrentDay()
            }
        }

        LiveEventBus.get().with("setting_change", SettingChangedEvent::class.java).observe(this) {
                event: SettingChangedEvent? ->
            if (event != null) {
                when (event.type) {
                    5 -> showBubble()
                    6 -> removeBubble()
                    // A second type-7 event during the window is ignored, so only one timer runs.
                    // When the timer fires it clears the flag and drops any refresh timer; it does
                    // not create one itself.
                    7 -> if (!isWaiting) {
                        isWaiting = true
                        Observable.timer(120, TimeUnit.SECONDS).compose(
                                lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY)).subscribe(
                                { _: Long -> isWaiting = false
                                    stopRefreshTimer()},
                                { error: Throwable -> Log.error(error) }
                        )
                    }
                    // Ends the waiting window at once. Any pending 120-second timer still fires
                    // later and repeats the same harmless reset.
                    8 -> {
                        isWaiting = false
                        stopRefreshTimer()
                    }
                    9 -> requireView().findViewById<FrameLayoutSkin>(R.id.mood_root_frame).applySkin()
                    10 -> requireView().findViewById<TurntableView>(R.id.turntable_view).refreshSkin()
                }
            }
        }

        LiveEventBus.get().with("mood_changed_add", AddMooda::class.java).observe(this) { mooda: AddMooda? ->
                if (mooda != null) {
                    openEditMood(mooda.moodid)
                }
        }

    }
    /**
     * The null check means onStart and a type-5 event together still add at most one full-screen
     * bubble, and only if DateUtils allows it.
     */
    private fun showBubble() {
        if (DateUtils.canShowBubble(requireContext()) && bubbleView == null) {
            bubbleView = BubbleView(requireContext())
            requireView().findViewById<FrameLayoutSkin>(R.id.mood_root_frame).addView(bubbleView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            bubbleView?.show()
        }
    }

    /**
     * Only creates the timer and sets its callback when none exists, so repeated onResume calls
     * while waiting keep the same instance.
     */
    private fun startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = RefreshTimer(requireContext())
            refreshTimer?.setCallback {
                    refreshCurrentPage()
            }
        }
    }

    /**
     * Looks up the key of the visible page and posts it as a type-9 RefreshEvent. A null or empty
     * key posts nothing.
     */
    private fun refreshCurrentPage() {
        val key = adapter!!.getPageKey(requireView().findViewById<ViewPager2>(R.id.my_view_pager).currentItem)
        if (!key.isNullOrEmpty()) {
            val event = RefreshEvent(9, key)
            LiveEventBus.get().with("refresh_event", RefreshEvent::class.java).post(event)
        }
    }

    /**
     * Clearing the field after removal lets showBubble add a fresh bubble on the next onStart.
     */
    private fun removeBubble() {
        if (bubbleView != null) {
            bubbleView?.dismiss()
            requireView().findViewById<FrameLayoutSkin>(R.id.mood_root_frame).removeView(bubbleView)
            bubbleView = null
        }
    }

    /**
     * Stops the timer and clears its callback before dropping it, so a late tick cannot call
     * refreshCurrentPage. With no timer this does nothing, so it can be called repeatedly.
     */
    private fun stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer?.stop()
            refreshTimer?.setCallback(null)
            refreshTimer = null
        }
    }

    /**
     * Order matters: the adapter must exist before reloadMoods fills it and before the observers
     * assert it non-null.
     */
    override fun initView(view: View) {
        currentDay = DateUtils.today()
        setupTurntable()
        setupViewPager()
        reloadMoods()
        observeEvents()
        // dp转px
        requireView().findViewById<LinearLayout>(R.id.layout_anim2).setPadding(0,0,0,dpToPx(56f))
        requireView().findViewById<FrameLayoutSkin>(R.id.mood_root_frame).applySkin()
        // Tracks the selected page so the star button can pass that page's key. It starts at 0
        // until the first selection callback.
        var myPos = 0
        requireView().findViewById<ViewPager2>(R.id.my_view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                myPos = position
            }
        })
        requireView().findViewById<MyHighLightImageView>(R.id.iv_star).setThrottledClick {
            val mAdapter = adapter
            if(mAdapter != null){
                PlanetActivity.start(requireContext(),mAdapter.pageKeys[myPos])
            }

        }
        requireView().findViewById<MyHighLightImageView>(R.id.iv_search).setThrottledClick {
            // The search screen gets the earliest diary's id when one exists, otherwise a default
            // MoodParameter.
            val diary = DBManager.getInstance().min()
            val parameter = MoodParameter()
            if(diary != null){
                parameter.diaryId = diary.id
            }
            ScanMoodDetailActivity.start( requireActivity(),parameter)
        }
    }

    fun isWaiting(): Boolean {
        return isWaiting
    }

    /**
     * Looks up the platform dimen navigation_bar_height by name. getIdentifier returns 0 when it
     * is absent, which yields a height of 0.
     */
    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The turntable starts fully transparent and gets bottom padding of 56dp plus the
        // navigation bar. For example, if dpToPx(56f) gives 168 and the bar is 126px, the padding
        // is 294px.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.findViewById<TurntableView>(R.id.turntable_view)?.apply {
            // 先隐藏视图
            alpha = 0f
            // 底部留出导航栏高度
            val paddingBottom = dpToPx(56f)+getNavigationBarHeight(requireContext())
            setMyPaddingBottom(paddingBottom)
        }
        return view
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
    }

    /**
     * Paired with onResume: the timer exists only while resumed and waiting, and leaving the
     * screen always drops it.
     */
    override fun onPause() {
        super.onPause()
        stopRefreshTimer()
    }

    override fun onResume() {
        super.onResume()
        if (isWaiting) {
            startRefreshTimer()
        }
    }

    /**
     * Bubble lifetime follows onStart/onStop, so it is removed whenever the fragment is no longer
     * visible.
     */
    override fun onStart() {
        super.onStart()
        showBubble()
    }

    override fun onStop() {
        super.onStop()
        removeBubble()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }
}
