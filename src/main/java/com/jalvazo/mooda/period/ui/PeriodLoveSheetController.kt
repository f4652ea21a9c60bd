/*
 * Drives the bottom-sheet flow for viewing, adding, editing and deleting the PeriodLoveDetail
 * records of one day. show picks the entry point: an empty list opens the editor directly,
 * otherwise a sorted list opens whose rows lead to the editor or delete in place. Every change is
 * written through PeriodRepository.setLoveDetails first. Only when that write succeeds is the
 * local list updated and onSaved called with the new contents. For today, the hour and minute
 * wheels are limited so that no time later than the current clock can be picked.
 */
package com.jalvazo.mooda.period.ui

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.aigestudio.wheelpicker.WheelPicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jalvazo.mooda.R
import com.jalvazo.mooda.period.PeriodLoveDetail
import com.jalvazo.mooda.period.PeriodLoveMethods
import com.jalvazo.mooda.period.PeriodRepository
import com.jalvazo.mooda.utils.DateUtils
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.mumulibrary.utils.applyNavBarStyle
import com.miroto.mumulibrary.widget.SafeWheelPicker
import java.util.Calendar
import java.util.Locale

/**
 * Keeps no mutable state of its own. Each sheet holds its working list and selections in local
 * variables captured by its listeners.
 */
class PeriodLoveSheetController(
    private val activity: FragmentActivity,
    private val typeface: Typeface?,
    private val onSaved: (List<PeriodLoveDetail>) -> Unit
) {

    fun show(day: Long, details: List<PeriodLoveDetail>) {
        // With no records, the editor opens with backToListOnSave false, so saving the first
        // record just closes the sheet instead of opening a list.
        if (details.isEmpty()) {
            showEditor(day, details, null, null, false)
        } else {
            showRecordList(day, details.sorted())
        }
    }

    private fun showRecordList(day: Long, details: List<PeriodLoveDetail>) {
        // This mutable copy is shared by the click and delete callbacks, so the indices they
        // receive refer to the same order the adapter shows.
        val items = details.sorted().toMutableList()
        val dialog = BottomSheetDialog(activity).applyNavBarStyle(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.sheet_period_love_list, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_love_records)
        val closeButton = view.findViewById<ImageView>(R.id.iv_close)
        val addButton = view.findViewById<TextView>(R.id.tv_add_record)

        // lateinit lets the delete callback reference the adapter it is being passed into.
        lateinit var adapter: LoveRecordAdapter

        adapter = LoveRecordAdapter(
            details = items,
            typeface = typeface,
            onClick = { detail, position ->
                onRecordPicked(dialog, day, items, detail, position)
            },
            onDelete = { detail, position ->
                deleteRecord(items, day, adapter, dialog, detail, position)
            }
        )

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        closeButton.setOnClickListener { dialog.dismiss() }
        addButton.setThrottledClick {
            dialog.dismiss()
            // A null detail and index make saveRecords append. Passing true returns to a fresh
            // list after saving.
            showEditor(day, items, null, null, true)
        }

        FontUtils.applyTypeface(view, typeface)
        dialog.setContentView(view)
        styleSheet(dialog)
        dialog.show()
    }

    private fun onRecordPicked(
        dialog: BottomSheetDialog,
        day: Long,
        items: MutableList<PeriodLoveDetail>,
        detail: PeriodLoveDetail,
        index: Int
    ) {
        dialog.dismiss()
        // The row position becomes the index, so saveRecords replaces that entry instead of
        // appending.
        showEditor(day, items, detail, index, true)
    }

    private fun deleteRecord(
        items: MutableList<PeriodLoveDetail>,
        day: Long,
        adapter: LoveRecordAdapter,
        dialog: BottomSheetDialog,
        detail: PeriodLoveDetail,
        index: Int
    ) {
        // The shortened list is built on a copy first, so a failed write leaves items and the
        // adapter unchanged. For example, removing index 1 from [a, b, c] persists [a, c], and
        // items only loses b after the write returns true.
        val remaining = items.toMutableList().apply { removeAt(index) }
        if (!PeriodRepository.setLoveDetails(day, remaining)) {
            Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show()
            return
        }
        items.removeAt(index)
        adapter.replaceItems(items)
        onSaved(items.toList())
        // Once the last record is removed there is nothing left to list, so the sheet closes.
        // Otherwise it stays open with the refreshed rows.
        if (items.isEmpty()) {
            dialog.dismiss()
            Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showEditor(
        day: Long,
        items: List<PeriodLoveDetail>,
        detail: PeriodLoveDetail?,
        index: Int?,
        backToListOnSave: Boolean
    ) {
        val dialog = BottomSheetDialog(activity).applyNavBarStyle(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.sheet_period_love, null)
        val cancelView = view.findViewById<TextView>(R.id.tv_cancel)
        val saveView = view.findViewById<TextView>(R.id.tv_save)
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        val tipView = view.findViewById<ImageView>(R.id.iv_tip)
        val methodsView = view.findViewById<RecyclerView>(R.id.rv_methods)
        val hourPicker = view.findViewById<SafeWheelPicker>(R.id.wp_hour)
        val minutePicker = view.findViewById<SafeWheelPicker>(R.id.wp_minute)

        titleView.text = if (detail == null) "添加爱爱记录" else "编辑爱爱记录"
        FontUtils.stylePicker(hourPicker)
        FontUtils.stylePicker(minutePicker)

        // New records default to method value 1, while existing ones keep theirs. The
        // LoveMethodAdapter callback overwrites this captured var on each pick.
        var method = detail?.loveMethodValue ?: 1
        val initialTime = initialTime(day, detail)
        // hour, minute and minutes are vars captured by both wheel listeners and the save click,
        // so saving reads whatever was selected last.
        var hour = initialTime.first
        var minute = initialTime.second
        var minutes = minuteOptionsFor(day, hour)

        val adapter = LoveMethodAdapter(PeriodLoveMethods.methodOptions, method, typeface) { option ->
            method = option.methodValue
        }
        methodsView.layoutManager = GridLayoutManager(activity, 4)
        methodsView.adapter = adapter
        (methodsView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        setupPicker(hourPicker, hourOptions(day))
        setupPicker(minutePicker, minutes.map { "%02d分".format(it) })
        // Snaps minute onto an offered value. Because options run 0..max with no gaps, a value
        // equals its index. For example, with options 0..30 and minute 45, coerceIn gives 30 and
        // minute becomes 30.
        minute = minutes[minute.coerceIn(0, minutes.last()).let { minutes.indexOf(it).coerceAtLeast(0) }]

        hourPicker.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                // Hour options also start at 0 with no gaps, so the wheel position is the hour
                // itself.
                hour = position
                minutes = minuteOptionsFor(day, hour)
                setupPicker(minutePicker, minutes.map { "%02d分".format(it) })
                // Moving onto today's current hour shortens the minute list. The old minute is
                // kept if still offered, otherwise the last allowed one is used: at 14:20,
                // choosing 14 with minute 45 gives 20.
                if (!minutes.contains(minute)) {
                    minute = minutes.lastOrNull() ?: 0
                }
                minutePicker.setSelectedItemPosition(minutes.indexOf(minute).coerceAtLeast(0))
            }

            override fun onWheelScrollStateChanged(state: Int) = Unit
            override fun onWheelScrolled(position: Int) = Unit
        })

        minutePicker.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                // getOrElse falls back to 0 for a position outside the current options list.
                minute = minutes.getOrElse(position) { 0 }
            }

            override fun onWheelScrollStateChanged(state: Int) = Unit
            override fun onWheelScrolled(position: Int) = Unit
        })

        cancelView.setOnClickListener { dialog.dismiss() }
        tipView.setOnClickListener { showLoveTip() }

        // Reads the current selections at click time
        saveView.setThrottledClick {
            saveRecords(items, day, dialog, backToListOnSave, method, hour, minute, index)
        }

        // Eighty milliseconds after this call, the initial hour is selected on the wheel, the
        // minute options are rebuilt from the clock at that moment, and minute is clamped again
        // before being selected.
        view.postDelayed({
            hourPicker.setSelectedItemPosition(hour)
            minutes = minuteOptionsFor(day, hour)
            setupPicker(minutePicker, minutes.map { "%02d分".format(it) })
            minute = minutes[minute.coerceIn(0, minutes.last()).let { minutes.indexOf(it).coerceAtLeast(0) }]
            minutePicker.setSelectedItemPosition(minutes.indexOf(minute).coerceAtLeast(0))
        }, 80)

        FontUtils.applyTypeface(view, typeface)
        dialog.setContentView(view)
        styleSheet(dialog)
        dialog.show()
    }

    private fun saveRecords(
        items: List<PeriodLoveDetail>,
        day: Long,
        dialog: BottomSheetDialog,
        backToListOnSave: Boolean,
        method: Int,
        hour: Int,
        minute: Int,
        index: Int?
    ) {
        val updated = items.toMutableList()
        val detail = PeriodLoveDetail(
            loveMethodValue = method,
            timeValue = hour,
            minuteValue = minute
        )
        // An index that is null or outside the list makes this an append, which covers both adding
        // and a stale index.
        if (index != null && index in updated.indices) {
            updated[index] = detail
        } else {
            updated.add(detail)
        }
        // Sorting by PeriodLoveDetail's own ordering means the persisted list, onSaved and the
        // reopened list all share one order.
        val saved = updated.sorted()
        // On a failed write the editor stays open with a toast, so the user's selections are not
        // lost.
        if (PeriodRepository.setLoveDetails(day, saved)) {
            onSaved(saved)
            dialog.dismiss()
            if (backToListOnSave) {
                showRecordList(day, saved)
            }
        } else {
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun hourOptions(day: Long): List<String> {
        // For today the last hour is the current clock hour, so at 09:xx the options are 00点 to
        // 09点, ten entries. Other days get all 24.
        val maxHour = if (day == DateUtils.today()) {
            Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        } else {
            23
        }
        return (0..maxHour).map { "%02d点".format(Locale.getDefault(), it) }
    }

    private fun minuteOptionsFor(day: Long, hour: Int): List<Int> {
        // Only today's current hour is cut at the current minute. At 14:20, hour 14 yields 0..20
        // (21 values) and hour 13 yields 0..59.
        val maxMinute = if (day == DateUtils.today()) {
            val now = Calendar.getInstance()
            if (hour == now.get(Calendar.HOUR_OF_DAY)) {
                now.get(Calendar.MINUTE)
            } else {
                59
            }
        } else {
            59
        }
        return (0..maxMinute).toList()
    }

    /**
     * A new record on today starts at the current time, and on other days at 21:00. A stored
     * record is clamped into range, so at 10:15 today a stored 23:40 becomes hour 10, then minute
     * limit 15, giving 10:15.
     */
    private fun initialTime(day: Long, detail: PeriodLoveDetail?): Pair<Int, Int> {
        val now = Calendar.getInstance()
        val hourMax = if (day == DateUtils.today()) now.get(Calendar.HOUR_OF_DAY) else 23
        val minuteMax = if (day == DateUtils.today()) now.get(Calendar.MINUTE) else 59
        if (detail == null) {
            return if (day == DateUtils.today()) {
                hourMax to minuteMax
            } else {
                21 to 0
            }
        }
        val hour = detail.timeValue.coerceIn(0, hourMax)
        val minuteLimit = if (day == DateUtils.today() && hour == hourMax) minuteMax else 59
        val minute = detail.minuteValue.coerceIn(0, minuteLimit)
        return hour to minute
    }

    private fun spToPx(sp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 15sp at
        // scaledDensity 2.75 gives 41.25 + 0.5 = 41.75, which becomes 41.
        return (sp * activity.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    private fun dpToPx(dp: Float): Int {
        return (dp * activity.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun setupPicker(picker: SafeWheelPicker, data: List<String>) {
        // Called again whenever the minute options are rebuilt. It resets the data along with the
        // cyclic mode, three visible rows, colors, text size and spacing.
        picker.setData(data)
        picker.setCyclic(true)
        picker.setVisibleItemCount(3)
        picker.setItemTextColor(ContextCompat.getColor(activity, android.R.color.darker_gray))
        picker.setSelectedItemTextColor(Color.parseColor("#E17395"))
        picker.setItemTextSize(spToPx(15f))
        picker.setItemSpace(dpToPx(4f))
    }

    private fun showLoveTip() {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_love_tip, null)
        val dialog = AlertDialog.Builder(activity)
            .setView(dialogView)
            .create()

        val closeButton = dialogView.findViewById<View>(R.id.pay_health_tip_close_iv)
        closeButton.setOnClickListener {
            dialog.dismiss()
        }
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        FontUtils.applyTypeface(dialogView, typeface)
        dialog.show()
    }

    private fun styleSheet(dialog: BottomSheetDialog) {
        val bgColor = Color.parseColor("#F6F4F7")
        // The navigation bar styling runs in the show listener via applySheetWindow. The
        // transparent backgrounds set below apply right away, before the dialog is shown.
        dialog.setOnShowListener { applySheetWindow(dialog, bgColor, it) }
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun applySheetWindow(dialog: BottomSheetDialog, bgColor: Int, dialogInterface: DialogInterface) {
        // If the dialog has no window, no styling is applied.
        val window = dialog.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Drawing system bar backgrounds while clearing translucent navigation lets
        // navigationBarColor take effect. The navigation bar, and its divider on P and later, get
        // the same bgColor as the sheet, with contrast enforcement off on Q and later.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        @Suppress("DEPRECATION")
        window.navigationBarColor = bgColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            @Suppress("DEPRECATION")
            window.navigationBarDividerColor = bgColor
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        window.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)
        // Requests dark navigation bar icons through the compat insets controller.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightNavigationBars = true
        }
    }
}
