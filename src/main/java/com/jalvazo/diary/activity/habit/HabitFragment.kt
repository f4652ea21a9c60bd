/*
 * Shows today's habits in a three-column grid, toggles a check-in when one is tapped, and runs a
 * one-time spotlight guide over the first habit and the toolbar. The fragment and
 * TodayHabitAdapter share the same mutable habits list. refreshHabits refills that list on every
 * resume, and onHabitCheck replaces one entry in place. Each refresh calls scheduleGuide, which
 * waits and checks again before showGuide builds the spotlight. guideShowing stops a second guide
 * from starting while one is open, and the shown flag in HabitOnboardingPrefs stops it from
 * appearing again.
 */
package com.jalvazo.diary.activity.habit

import android.graphics.Color
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.jalvazo.db.entity.Habit
import com.jalvazo.db.util.HabitDateHelper
import com.jalvazo.db.util.HabitNeedShowHelper
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.sniffer.applyToolbarInsets
import com.jalvazo.diary.controller.FlowerMedalRuntimeChecker
import com.jalvazo.diary.controller.HabitController
import com.jalvazo.time.utils.HabitEvents
import com.takusemba.spotlight.OnSpotlightListener
import com.takusemba.spotlight.OnTargetListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.shape.Circle
import com.miroto.mumulibrary.utils.FontUtils
import java.util.Calendar

/**
 * 习惯追踪主Fragment
 * 今日页面：展示今日需要完成的习惯，点击即可打卡
 */
class HabitFragment : Fragment(R.layout.fragment_habit) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TodayHabitAdapter
    /**
     * The adapter is given this same list instance, so every change made here must be followed by
     * a notify call on the adapter.
     */
    private val habits = mutableListOf<Habit>()

    private var userId: Long = 0
    private var toolbar: MaterialToolbar? = null
    /**
     * Cleared only by the first refresh that finds habits, so an empty first load leaves the
     * animation for a later refresh.
     */
    private var firstLoad = true

    /**
     * True from the moment a spotlight is built until its onEnded callback runs.
     */
    private var guideShowing = false

    override fun onResume() {
        super.onResume()
        refreshHabits()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        userId = HabitController.getOrCreateDefaultGroup().id

        recyclerView = view.findViewById(R.id.recyclerView)
        adapter = TodayHabitAdapter(
            requireContext(),
            habits
        ) { habit, position -> onHabitCheck(habit, position) }

        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(
            requireContext(),
            R.anim.layout_animation_from_bottom
        )
        recyclerView.adapter = adapter

        val headerContainer = view.findViewById<View>(R.id.habit_toolbar_container)
        headerContainer.applyToolbarInsets()

        toolbar = view.findViewById(R.id.habit_toolbar)
        toolbar?.inflateMenu(R.menu.menu_habit_toolbar)
        toolbar?.tintToolbarIcons()
        toolbar?.setNavigationOnClickListener { onAllHabitsClick(it) }
        toolbar?.setOnMenuItemClickListener { item -> onMenuItemClick(item) }
    }

    private fun refreshHabits() {
        val todayHabits = HabitController.getHabitsToShowToday(userId)
        habits.clear()
        habits.addAll(todayHabits)

        if (firstLoad && habits.isNotEmpty()) {
            firstLoad = false
            recyclerView.scheduleLayoutAnimation()
        }

        adapter.notifyDataSetChanged()

        // 列表刷新后检查并显示 guide
        scheduleGuide()
    }

    /**
     * Toggles today's check-in. If a record exists for today's date string it is undone, otherwise
     * a new check-in is made. The flower medal check runs only when checkIn returned a record.
     */
    private fun onHabitCheck(habit: Habit, position: Int) {
        // 检查是否已打卡（支持撤销）
        val today = Calendar.getInstance().time
        val dateStr = HabitDateHelper.converToString(today)
        if (HabitNeedShowHelper.isCheckedIn(habit.id, dateStr)) {
            // 已打卡 -> 撤销
            HabitController.undoCheckIn(habit.id, dateStr)
            HabitEvents.postCheckInChanged(-1)
        } else {
            // 未打卡 -> 打卡
            val record = HabitController.checkIn(habit.id)
            // The event is posted for check-ins (1) and for undos (-1) alike.
            HabitEvents.postCheckInChanged(1)
            if (record != null) {
                FlowerMedalRuntimeChecker.checkAndShow(requireActivity())
            }
        }

        // 刷新数据并更新视图
        val updatedHabit = HabitController.loadHabit(habit.id) ?: return
        habits[position] = updatedHabit
        adapter.notifyItemChanged(position)
    }

    private fun onAllHabitsClick(v: View) {
        AllHabitActivity.start(requireContext())
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_statistic -> {
                HabitStatisticsActivity.start(requireContext())
            }
            R.id.action_add -> {
                AddHabitActivity.startAdd(requireContext(), userId)
            }
        }
        // Every menu click is reported as handled, including item ids that are not matched.
        return true
    }

    // ========== 新手引导 ==========

    private fun scheduleGuide() {
        // These checks run before the delay, and showGuide repeats them because the state can
        // change within the 450 ms.
        if (guideShowing) return
        if (habits.isEmpty()) return
        if (!isAdded) return
        if (!HabitOnboardingPrefs.isInitialHabitSelected(requireContext())) return
        if (HabitOnboardingPrefs.isListGuideShown(requireContext())) return
        recyclerView.postDelayed({ showGuide() }, 450L)
    }

    private fun showGuide() {
        if (guideShowing) return
        if (!isAdded) return
        if (habits.isEmpty()) return
        if (HabitOnboardingPrefs.isListGuideShown(requireContext())) return

        // If the first cell is not laid out yet, showGuide retries every 200 ms until it is, or
        // until one of the checks above fails.
        val habitImageBtn = findFirstItemView() ?: run {
            recyclerView.postDelayed({ showGuide() }, 200L)
            return
        }
        // The first ImageButton inside the toolbar becomes the second target, and the toolbar
        // itself is used when none is found. No guide starts without a toolbar.
        val allHabitImageBtn = toolbar?.let { findImageButton(it) ?: it } ?: return

        guideShowing = true

        val habitGuideView = createGuideView("点击打卡\n完成这个习惯后点击打卡")
        val allHabitsGuideView = createGuideView("所有习惯\n查看正在养成的所有习惯")
        // Declared before the click listeners so both overlays can call next() on the spotlight
        // built later. A tap on either overlay steps to the next target.
        var spotlight: Spotlight? = null
        habitGuideView.setOnClickListener { spotlight?.next() }
        allHabitsGuideView.setOnClickListener { spotlight?.next() }

        // Each circle's radius is half the larger side of its anchor plus 8 dp. For example, a
        // 96×96 px icon at density 2 gives 48 + 16 = 64 px.
        val targets = arrayOf(
            Target.Builder()
                .setAnchor(habitImageBtn)
                .setShape(Circle(Math.max(habitImageBtn.width, habitImageBtn.height) / 2f + dpToPx(8f).toFloat()))
                .setOverlay(habitGuideView)
                .setOnTargetListener(object : OnTargetListener {
                    override fun onStarted() {
                        // The guide is marked shown as soon as the first target starts, so leaving
                        // it early still keeps it from showing again.
                        HabitOnboardingPrefs.markListGuideShown(requireContext())
                    }

                    override fun onEnded() {}
                })
                .build(),
            Target.Builder()
                .setAnchor(allHabitImageBtn)
                .setShape(Circle(Math.max(allHabitImageBtn.width, allHabitImageBtn.height) / 2f + dpToPx(8f).toFloat()))
                .setOverlay(allHabitsGuideView)
                .build()
        )

        spotlight = Spotlight.Builder(requireActivity())
            .setTargets(*targets)
            .setBackgroundColor(Color.parseColor("#BF000000"))
            .setDuration(700L)
            .setAnimation(DecelerateInterpolator(2f))
            .setOnSpotlightListener(object : OnSpotlightListener {
                override fun onStarted() {}
                override fun onEnded() {
                    // Clearing the flag lets scheduleGuide run on later refreshes, where the shown
                    // flag then stops it.
                    guideShowing = false
                }
            })
            .build()

        spotlight?.start()
    }

    private fun findFirstItemView(): View? {
        // Prefers the icon of the first TodayHabitAdapter.ViewHolder and falls back to the whole
        // row. Returns null when position 0 has no bound holder.
        val holder0 = recyclerView.findViewHolderForAdapterPosition(0)
        val imgBtn = (holder0 as? TodayHabitAdapter.ViewHolder)?.iconView
        if (imgBtn != null) return imgBtn
        return recyclerView.findViewHolderForAdapterPosition(0)?.itemView
    }

    /**
     * Searches depth-first and returns the first ImageButton found. A child subtree without one
     * moves the loop on to the next child.
     */
    private fun findImageButton(v: View): View? {
        if (v is ImageButton) return v
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                return findImageButton(v.getChildAt(i)) ?: continue
            }
        }
        return null
    }

    private fun createGuideView(text: String): View {
        val container = FrameLayout(requireContext()).apply {
            isClickable = true
        }
        val textView = TextView(requireContext()).apply {
            this.text = text
            setTextColor(Color.WHITE)
            textSize = 18f
            gravity = Gravity.CENTER
            includeFontPadding = true
            typeface = FontUtils.getTypeface(context)
            setLineSpacing(dpToPx(2f).toFloat(), 1f)
        }
        // The text fills the width less 28 dp on each side and sits 130 dp above the bottom of the
        // overlay.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        ).apply {
            leftMargin = dpToPx(28f)
            rightMargin = dpToPx(28f)
            bottomMargin = dpToPx(130f)
        }
        container.addView(textView, params)
        return container
    }

    private fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 130 dp at density
        // 2.625 is 341.25 + 0.5 = 341.75, which gives 341.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }
}
