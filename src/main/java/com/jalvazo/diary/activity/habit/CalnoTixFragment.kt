/*
 * Hosts the habit picker. It loads the library entries for the default habit group, shows them in
 * a three-column grid through CalnoTixAdapter, and adds the chosen habits to that group. Selection
 * changes flow from the adapter's callback into updateCompleteButton, which enables or dims the
 * toolbar's complete action. Both the action view and the menu item lead to completeHabits. The
 * onboarding flag from the arguments decides whether finishing also records the first selection
 * and opens HabitActivity.
 */
package com.jalvazo.diary.activity.habit

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.sniffer.applyToolbarInsets
import com.jalvazo.diary.controller.HabitController
import com.miroto.mumulibrary.utils.FontUtils
import events.DataChangedEvent
import calnotix.CalnoTixLoader
import org.greenrobot.eventbus.EventBus

/**
 * 创造实验室 Fragment，展示待选习惯列表
 */
class CalnoTixFragment : Fragment(R.layout.habit_fragment_habit_lab) {

    companion object {
        private const val ONBOARDING_ARG_KEY = "arg_onboarding"

        /**
         * The onboarding flag travels in the arguments Bundle, so it is kept when the system
         * recreates the fragment.
         */
        fun newInstance(isOnboarding: Boolean = false) = CalnoTixFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ONBOARDING_ARG_KEY, isOnboarding)
            }
        }

        private fun onCompleteClicked(
            completeView: TextView,
            fragment: CalnoTixFragment,
            v: View,
        ) {
            // Taps are ignored while the action view is disabled, which updateCompleteButton sets
            // when nothing is selected.
            if (!completeView.isEnabled) return
            fragment.completeHabits()
        }

        private fun onNavigationClicked(fragment: CalnoTixFragment, it: View) {
            // Back navigation closes the hosting activity without saving any selection.
            fragment.requireActivity().finish()
        }

        private fun onToolbarMenuItemSelected(fragment: CalnoTixFragment, item: MenuItem): Boolean {
            if (item.itemId == R.id.action_complete) {
                fragment.completeHabits()
                return true
            }
            return false
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CalnoTixAdapter
    private var completeActionView: TextView? = null
    private var groupId: Long = 0L

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // groupId must be set before buildLibrary runs and before completeHabits, because both use
        // it.
        groupId = HabitController.getOrCreateDefaultGroup().id
        setupToolbar(view)
        recyclerView = view.findViewById(R.id.recyclerView)
        // 加载数据
        val items = CalnoTixLoader.buildLibrary(requireContext(), groupId)
        // The adapter calls this on every tap, which keeps the complete action in step with the
        // selection.
        adapter = CalnoTixAdapter(requireContext(), items) {
            updateCompleteButton()
        }
        // 设置布局管理器（一行3个）
        val glm = GridLayoutManager(requireContext(), 3)
        // 为 header 设置跨度为3（占满行）
        glm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Headers span all 3 columns, so each section starts on a new row. Habit cards take
            // one column each.
            override fun getSpanSize(position: Int): Int {
                val type = adapter.getItemViewType(position)
                return if (type == CalnoTixAdapter.VIEW_TYPE_HEADER) 3 else 1
            }
        }
        recyclerView.layoutManager = glm
        // The spacing decoration is added only when none is attached, so the gaps are not doubled.
        // At density 3, 6dp becomes 18px.
        if (recyclerView.itemDecorationCount == 0) {
            val margin = dpToPx(6f)
            recyclerView.addItemDecoration(HabitGridSpacingDecoration(margin))
        }
        recyclerView.adapter = adapter
        // This first call dims the action because nothing is selected yet. It must come after
        // adapter is assigned, since updateCompleteButton reads it.
        updateCompleteButton()
    }

    /**
     * Uses the same rounding as the adapter: 12dp at density 1.5 gives 18 + 0.5 = 18.5, which
     * truncates to 18.
     */
    private fun dpToPx(dp: Float): Int {
        val density = resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    private fun isOnboarding(): Boolean {
        // Missing arguments and a missing key both count as not onboarding.
        return arguments?.getBoolean(ONBOARDING_ARG_KEY, false) ?: false
    }

    /**
     * Replaces the menu item's default rendering with a TextView that shows the item's title, so
     * its size, font and color can be controlled. action_complete must already exist, which is why
     * setupToolbar inflates the menu first.
     */
    private fun addCompleteAction(toolbar: MaterialToolbar) {
        val completeItem = toolbar.menu.findItem(R.id.action_complete)
        completeActionView = TextView(requireContext()).apply {
            text = completeItem.title
            textSize = 15f
            gravity = Gravity.CENTER
            includeFontPadding = true
            typeface = FontUtils.getTypeface(context)
            // A 48dp minimum height gives the action a usable touch target.
            minHeight = dpToPx(48f)
            setPadding(dpToPx(12f), 0, dpToPx(12f), 0)
            setOnClickListener {
                onCompleteClicked(this, this@CalnoTixFragment, it)
            }
        }
        completeItem.actionView = completeActionView
    }

    private fun setupToolbar(view: View) {
        val container = view.findViewById<View>(R.id.habit_toolbar_container)
        container.applyToolbarInsets()
        val titleView = view.findViewById<TextView>(R.id.habit_lab_title)
        titleView.text = "选择要养成的习惯"
        val toolbar = view.findViewById<MaterialToolbar>(R.id.habit_toolbar)
        // The menu must be inflated before addCompleteAction looks up action_complete.
        toolbar.inflateMenu(R.menu.menu_habit_lab)
        toolbar.tintToolbarIcons()
        toolbar.setNavigationOnClickListener {
            onNavigationClicked(this, it)
        }
        addCompleteAction(toolbar)
        toolbar.setOnMenuItemClickListener { item ->
            onToolbarMenuItemSelected(this, item)
        }
    }

    private fun updateCompleteButton() {
        // Returns quietly when there is no view or no toolbar to update.
        val root = view ?: return
        val toolbar = root.findViewById<MaterialToolbar>(R.id.habit_toolbar) ?: return
        val item = toolbar.menu.findItem(R.id.action_complete)
        // An empty selection disables both the menu item and its action view. It also draws the
        // text white at alpha 100 of 255 instead of opaque white.
        val disabled = adapter.getSelectedHabits().isEmpty()
        item.isEnabled = !disabled
        completeActionView?.isEnabled = !disabled
        completeActionView?.setTextColor(if (disabled) Color.argb(100, 255, 255, 255) else Color.WHITE)
        // The item title itself is recolored with a span over its full length, so it matches the
        // action view.
        val title = item.title ?: return
        val spannable = SpannableString(title).apply {
            setSpan(
                ForegroundColorSpan(if (disabled) Color.argb(100, 255, 255, 255) else Color.WHITE),
                0,
                title.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        item.title = spannable
    }

    private fun completeHabits() {
        val selectedHabits = adapter.getSelectedHabits()
        if (selectedHabits.isEmpty()) {
            Toast.makeText(requireContext(), "请至少选择一个习惯", Toast.LENGTH_SHORT).show()
            return
        }
        // New habits are appended after those already in the group. With 4 existing habits and 2
        // selected, the new ones get orderNum 4 and 5 in tap order.
        val existingCount = HabitController.getHabitsByGroup(groupId, 0).size
        selectedHabits.forEachIndexed { index, habit ->
            habit.groupId = groupId
            habit.orderNum = existingCount + index
        }
        HabitController.insertHabits(selectedHabits)
        // Posted after insertHabits, so any subscriber that reloads sees the new rows.
        EventBus.getDefault().post(DataChangedEvent())
        // During onboarding, the selection is recorded in prefs and HabitActivity is opened before
        // this screen closes. Otherwise the activity just finishes.
        if (isOnboarding()) {
            HabitOnboardingPrefs.markInitialHabitSelected(requireContext())
            HabitActivity.start(requireContext())
        }
        requireActivity().finish()
    }
}
