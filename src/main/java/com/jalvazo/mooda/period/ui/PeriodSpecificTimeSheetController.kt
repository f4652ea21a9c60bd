/*
 * Shows a bottom sheet with an hour wheel and a minute wheel for recording a time on a given date,
 * saves it through PeriodRepository and reports success through onSaved. showTimePicker builds the
 * sheet in this order: it gets the start time from getDefaultTimeRange, fills the hour wheel from
 * getHourOptions, and fills the minute wheel from getMinuteRange. The locals selectedHour,
 * selectedMinute and minuteRange are shared state. Both wheel listeners, the save click and a
 * delayed re-selection runnable read and write them. Whenever the hour changes, the minute list is
 * rebuilt, so a date equal to DateUtils.today() cannot be set later than the current clock time.
 */
package com.jalvazo.mooda.period.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import com.aigestudio.wheelpicker.WheelPicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jalvazo.mooda.R
import com.jalvazo.mooda.period.PeriodRepository
import com.jalvazo.mooda.period.PeriodSpecificTime
import com.jalvazo.mooda.utils.DateUtils
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.mumulibrary.utils.applyNavBarStyle
import com.miroto.mumulibrary.widget.SafeWheelPicker
import java.util.Calendar
import java.util.Locale

/**
 * The activity provides the inflater, resources and toast context. The typeface is applied to the
 * whole sheet view. onSaved runs only after the repository reports a successful write, and it
 * receives the kind and time that were stored.
 */
internal class PeriodSpecificTimeSheetController(
    private val activity: FragmentActivity,
    private val typeface: Typeface?,
    private val onSaved: (kind: Int, time: PeriodSpecificTime) -> Unit
) {
    // Transparent sheet background and a light navigation bar in the sheet's color.
    private fun setupDialogWindow(dialog: BottomSheetDialog) {
        val NAV_COLOR = Color.parseColor("#F6F4F7")
        // The settings in this listener take effect once the dialog is shown. The block after it
        // runs immediately, so the transparent background is set both before and after show.
        dialog.setOnShowListener {
            dialog.window?.apply {
                setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                navigationBarColor = NAV_COLOR
                // The API-level guards exist because navigationBarDividerColor is only available
                // from API 28 and isNavigationBarContrastEnforced only from API 29.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) navigationBarDividerColor = NAV_COLOR
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) isNavigationBarContrastEnforced = false
                val bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
                WindowInsetsControllerCompat(this, decorView).isAppearanceLightNavigationBars = true
            }
        }
        dialog.window?.apply {
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))
            val bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    // Hours go up to the current hour when the date is today.
    private fun getHourOptions(date: Long): List<String> {
        val today = DateUtils.today()
        // This relies on date being exactly equal to the Long returned by DateUtils.today(). For
        // example, at 14:37 today there are 15 options, 00 to 14; any other date gets 24. The list
        // starts at 0 in steps of 1, so a wheel position is also the hour value.
        val maxHour = if (date == today) Calendar.getInstance().get(Calendar.HOUR_OF_DAY) else 23
        return (0..maxHour).map { String.format(Locale.getDefault(), "%02d点", it) }
    }

    private fun getMinuteRange(date: Long, selectedHour: Int): List<Int> {
        val today = DateUtils.today()
        val now = Calendar.getInstance()
        // The cap applies only when the date is today and the chosen hour is the current hour. At
        // 14:37, hour 14 gives 0..37 and hour 13 gives 0..59. The range always contains 0, so it
        // is never empty.
        val maxMinute = if (date == today && selectedHour == now.get(Calendar.HOUR_OF_DAY)) {
            now.get(Calendar.MINUTE)
        } else {
            59
        }
        return (0..maxMinute).toList()
    }

    // Starting hour and minute from [initial] or the current time, clamped so today never passes the current time.
    private fun getDefaultTimeRange(date: Long, initial: PeriodSpecificTime?): Pair<Int, Int> {
        val now = Calendar.getInstance()
        val maxHour = if (date == DateUtils.today()) now.get(Calendar.HOUR_OF_DAY) else 23
        val maxMinute = if (date == DateUtils.today()) now.get(Calendar.MINUTE) else 59
        if (initial == null) {
            val h = now.get(Calendar.HOUR_OF_DAY).coerceIn(0, maxHour)
            // With no initial value on today's date, h equals maxHour, so the minute is capped at
            // the current minute. On other dates the bounds are 23 and 59, so the coercion changes
            // nothing.
            val m = now.get(Calendar.MINUTE).let { if (h >= maxHour) it.coerceIn(0, maxMinute) else it.coerceIn(0, 59) }
            return h to m
        }
        val h = initial.hourValue.coerceIn(0, maxHour)
        // Example at 14:37 today: an initial value of 16:50 becomes hour 14, and its minute is
        // then capped at 37, giving 14:37. An initial value of 10:50 stays 10:50.
        val m = if (date == DateUtils.today() && h == maxHour) initial.minuteValue.coerceIn(0, maxMinute) else initial.minuteValue.coerceIn(0, 59)
        return h to m
    }

    private fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 4dp at density
        // 2.75 gives 11.0 + 0.5, which is 11.
        return (dp * activity.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun spToPx(sp: Float): Int {
        return (sp * activity.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    private fun configurePicker(picker: SafeWheelPicker, data: List<String>) {
        picker.setData(data)
        // Cyclic wheels wrap, so scrolling past the last entry continues at the first.
        picker.setCyclic(true)
        picker.setVisibleItemCount(3)
        picker.setItemTextColor(ContextCompat.getColor(activity, android.R.color.darker_gray))
        picker.setSelectedItemTextColor(Color.parseColor("#E17395"))
        picker.setItemTextSize(spToPx(15.0f))
        picker.setItemSpace(dpToPx(4.0f))
    }

    fun showTimePicker(date: Long, kind: Int, initial: PeriodSpecificTime?) {
        val dialog = BottomSheetDialog(activity).applyNavBarStyle(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.sheet_period_specific_time, null)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvSave = view.findViewById<TextView>(R.id.tv_save)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvCardTitle = view.findViewById<TextView>(R.id.tv_card_title)
        val wpHour = view.findViewById<SafeWheelPicker>(R.id.wp_hour)
        val wpMinute = view.findViewById<SafeWheelPicker>(R.id.wp_minute)
        val cardTitle = if (kind == 2) "月经结束时间" else "月经开始时间"
        tvTitle.text = "记下具体时间"
        tvCardTitle.text = cardTitle 

        FontUtils.stylePicker(wpHour)
        FontUtils.stylePicker(wpMinute)

        // These vars are captured by the listeners and the posted runnable, so every later
        // callback sees the latest selection.
        val (defaultHour, defaultMinute) = getDefaultTimeRange(date, initial)
        var selectedHour = defaultHour
        var selectedMinute = defaultMinute
        var minuteRange = getMinuteRange(date, selectedHour)
        configurePicker(wpHour, getHourOptions(date))
        configurePicker(wpMinute, minuteRange.map { String.format(Locale.getDefault(), "%02d分", it) })

        wpHour.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                // The position is used directly as the hour because the hour options begin at 0.
                selectedHour = position
                minuteRange = getMinuteRange(date, selectedHour)
                configurePicker(wpMinute, minuteRange.map { String.format(Locale.getDefault(), "%02d分", it) })
                // If the kept minute is now past the cap, it snaps to the last allowed minute. For
                // example, 45 with a range of 0..37 becomes 37.
                if (selectedMinute !in minuteRange) {
                    selectedMinute = minuteRange.lastOrNull() ?: 0
                }
                // The minute range starts at 0, so indexOf returns the minute itself.
                // coerceAtLeast turns a -1 into position 0.
                wpMinute.setSelectedItemPosition(minuteRange.indexOf(selectedMinute).coerceAtLeast(0))
            }
            override fun onWheelScrollStateChanged(state: Int) {}
            override fun onWheelScrolled(offset: Int) {}
        })
        wpMinute.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            // getOrElse maps a position outside the current minute list to 0 instead of throwing.
            override fun onWheelSelected(position: Int) { selectedMinute = minuteRange.getOrElse(position) { 0 } }
            override fun onWheelScrollStateChanged(state: Int) {}
            override fun onWheelScrolled(offset: Int) {}
        })

        tvCancel.setOnClickListener { dialog.dismiss() }
        // The sheet closes only when setNoteTime returns true. On failure a toast is shown and the
        // sheet stays open with the same selection.
        tvSave.setThrottledClick {
            val time = PeriodSpecificTime(selectedHour, selectedMinute)
            val ok = PeriodRepository.setNoteTime(date, kind, time)
            if (ok) {
                onSaved(kind, time)
                dialog.dismiss()
            } else {
                Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show()
            }
        }

        // Re-apply the starting selection after a short delay.
        view.postDelayed({
            // Posting this to the view means it runs after showTimePicker returns. It rebuilds the
            // minute list against the clock at that moment, then reads the minute back from the
            // chosen position.
            wpHour.setSelectedItemPosition(selectedHour)
            minuteRange = getMinuteRange(date, selectedHour)
            configurePicker(wpMinute, minuteRange.map { String.format(Locale.getDefault(), "%02d分", it) })
            val safeMinute = selectedMinute.coerceIn(0, minuteRange.last())
            val minutePosition = minuteRange.indexOf(safeMinute).coerceAtLeast(0)
            wpMinute.setSelectedItemPosition(minutePosition)
            selectedMinute = minuteRange.getOrElse(minutePosition) { 0 }
        }, 80)
        FontUtils.applyTypeface(view, typeface)
        dialog.setContentView(view)
        // This call must come before show() so that the show listener is registered in time to
        // run.
        setupDialogWindow(dialog)
        dialog.show()
    }
}
