/*
 * Builds and shows a modal editor for a RepeatRule. The main dialog has wheels for the interval
 * count and the day/week/month unit, grids for weekdays and month days, a month-mode switch, and
 * rows that open separate start-date and end-date dialogs. showRepeatDialog clones the given rule
 * into editRule, and the main dialog's widget callbacks write into that clone and then call
 * updateTextViews to refresh the summary and date labels. The date sub-dialogs stage their picks
 * in the startDate, endDate, endDateType and repeatTimes fields, and copy them into editRule only
 * when a confirm button runs a saver. The main dialog's three buttons report savedRule to
 * RepeatListener with codes 0, 1 and 2.
 */
package com.jalvazo.time.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.aigestudio.wheelpicker.WheelPicker
import com.aigestudio.wheelpicker.widgets.WheelDatePicker
import com.drakeet.multitype.MultiTypeAdapter
import com.jalvazo.db.data.RepeatRule
import com.jalvazo.time.R
import com.jalvazo.time.provider.GridSpacingItemDecoration
import com.jalvazo.time.provider.TextSelectProvider
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.mumulibrary.view.SwitchMultiButton
import com.miroto.utillibrary.util.ItemList
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Each showRepeatDialog call replaces savedRule, editRule and the label views, so these fields
 * always describe the most recently shown main dialog.
 */
class RepeatRuleDialog(private val activity: Activity,
                       //设置好了的结果
                       listener: RepeatListener?) {
    /**
     * These are the summary, start and end labels of the main dialog; they stay null until
     * showRepeatDialog inflates its layout, and updateTextViews skips whichever is null.
     */
    private var ruleTipView: TextView? = null
    private var startDateView: TextView? = null
    private var endDateView: TextView? = null
    /**
     * This is the staging value of the start-date dialog, in DateUtils2.DATE_PATTERN form: it is
     * seeded from the argument when that dialog opens, overwritten by every wheel pick, and read
     * by StartDateSaver on confirm.
     */
    var startDate: String? = null
    /**
     * These are the staging values of the end-date dialog, handled like startDate; endDateType
     * follows the switch tab and repeatTimes is the zero-based index of the count wheel.
     */
    private var endDate: String? = null
    private var endDateType = 0
    private var repeatTimes = 0
    /**
     * This is the working copy that every control of the main dialog mutates; it reaches the
     * listener only through onRepeatPositive.
     */
    private var editRule //编辑中的规则
            : RepeatRule? = null
    /**
     * This is the rule reported to the listener: the caller's own object, until the positive
     * button replaces it with a clone of editRule.
     */
    private var savedRule //原有的规则
            : RepeatRule? = null
    /**
     * Holds the main dialog built by the latest successful showRepeatDialog; the date sub-dialogs
     * are not stored here.
     */
    var dialog: MaterialDialog?
        private set
    private val listener: RepeatListener?

    interface RepeatListener {
        // which is 0 for the positive button, 1 for the negative one and 2 for the neutral one;
        // rule is savedRule at that moment.
        fun onRepeatSet(which: Int, rule: RepeatRule?)
    }

    /**
     * Opens the end-date dialog seeded from the working copy; EndDateSaver writes the confirmed
     * values back into editRule.
     */
    private fun onEndDateClick(view: View) {
        showEndDateDialog(editRule!!.endDate, editRule!!.endDateType, editRule!!.repeatTimes, EndDateSaver())
    }

    /**
     * ruleType 1 is set on the working copy before cloning, so the reported rule carries it; the
     * clone keeps editRule separate from what the caller receives, and if cloning throws, the
     * previous savedRule is reported instead.
     */
    private fun onRepeatPositive(it: MaterialDialog) {
        editRule!!.ruleType = 1
        //保存这些修改
        try {
            savedRule = editRule!!.clone() as RepeatRule
        } catch (e: Exception) {
            e.printStackTrace()
        }
        listener?.onRepeatSet(0, savedRule)
    }

    /**
     * Cancel reports savedRule unchanged, so edits made in editRule are dropped.
     */
    private fun onRepeatNegative(it: MaterialDialog) {
        listener!!.onRepeatSet(1, savedRule)
    }

    /**
     * The no-repeat button sets ruleType 0 on savedRule itself, which is the object passed to
     * showRepeatDialog unless a positive press already replaced it; it reports code 2, and
     * editRule's edits are not applied.
     */
    private fun onNoRepeat(it: MaterialDialog) {
        savedRule!!.ruleType = 0
        listener!!.onRepeatSet(2, savedRule)
    }

    interface StartDateListener {
        fun onStartDateSet(startDate: String?)
    }

    /**
     * Receives the staged end date, end type and zero-based repeat index on confirmation.
     */
    interface EndDateListener {
        fun onEndDateSet(endDate: String?, endDateType: Int, times: Int)
    }

    /**
     * Stores the switch position as endDateType and shows at most one wheel: only the count wheel
     * for 2, only the date wheel for 1, neither for 0; any other value changes only the field.
     */
    private fun updateEndDatePickers(repeatPicker: WheelPicker,
                                     datePicker: WheelDatePicker,
                                     type: Int, tabText: String?) {
        endDateType = type
        when (endDateType) {
            0 -> {
                repeatPicker.visibility = View.GONE
                datePicker.visibility = View.GONE
            }
            1 -> {
                repeatPicker.visibility = View.GONE
                datePicker.visibility = View.VISIBLE
            }
            2 -> {
                repeatPicker.visibility = View.VISIBLE
                datePicker.visibility = View.GONE
            }
        }
    }

    /**
     * The staged fields are passed even when the chosen type hides their wheel; the cancel button
     * has no handler, so a cancelled dialog leaves editRule untouched while the fields keep their
     * last picks until the next showEndDateDialog resets them.
     */
    private fun onEndDateConfirm(endDateListener: EndDateListener?, it: MaterialDialog) {
        endDateListener?.onEndDateSet(endDate, endDateType, repeatTimes)
    }

    private fun onEndDatePicked(picker: WheelDatePicker, date: Date) {
        // The date is stored as a string in the same pattern that showEndDateDialog parses back
        // when it reopens.
        endDate = DateUtils2.formatDate(date, DateUtils2.DATE_PATTERN)
    }

    private fun onRepeatTimesPicked(picker: WheelPicker, data: Any?, index: Int) {
        // The index stays zero-based: the entry at index 4, whose label says 5 repeats, stores 4.
        repeatTimes = index
    }

    private fun onStartDatePicked(picker: WheelDatePicker, date: Date) {
        startDate = DateUtils2.formatDate(date, DateUtils2.DATE_PATTERN)
    }

    private fun onStartDateConfirm(startDateListener: StartDateListener?, it: MaterialDialog) {
        startDateListener?.onStartDateSet(startDate)
    }

    /**
     * Visibility depends only on rule.type and the month switch. Type 0 hides all four views. Type
     * 1 shows the weekday grid and dayTipView. Type 2 shows the month switch, and shows the month
     * grid only while tab 1 is selected. Any other type leaves visibility as it was.
     */
    private fun updateRuleViews(rule: RepeatRule, dayTipView: TextView,
                                weekView: RecyclerView,
                                monthView: RecyclerView,
                                monthTypeButton: SwitchMultiButton) {
        when (rule.type) {
            0 -> {
                weekView.visibility = View.GONE
                dayTipView.visibility = View.GONE
                monthView.visibility = View.GONE
                monthTypeButton.visibility = View.GONE
            }
            1 -> {
                weekView.visibility = View.VISIBLE
                dayTipView.visibility = View.VISIBLE
                monthView.visibility = View.GONE
                monthTypeButton.visibility = View.GONE
            }
            2 -> {
                weekView.visibility = View.GONE
                dayTipView.visibility = View.GONE
                monthTypeButton.visibility = View.VISIBLE
                if (monthTypeButton.selectedTab == 1) {
                    monthView.visibility = View.VISIBLE
                } else {
                    monthView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The index equals the displayed number minus one, so picking "3" stores num 2; the summary is
     * rebuilt on each change.
     */
    private fun onNumberSelected(picker: WheelPicker, data: Any?, index: Int) {
        editRule!!.num = index
        updateTextViews(editRule)
    }

    /**
     * index follows the wheel data (0, 1 and 2 for the three unit labels) and is stored as
     * rule.type before the views are shown or hidden for it.
     */
    private fun onRuleTypeSelected(dayTipView: FontTextView, weekView: RecyclerView, monthView: RecyclerView, monthTypeButton: SwitchMultiButton, picker: WheelPicker, data: Any?, index: Int) {
        editRule!!.type = index
        updateTextViews(editRule)
        updateRuleViews(editRule!!, dayTipView, weekView, monthView, monthTypeButton)
    }

    /**
     * Any tab other than 0 shows the month-day grid.
     */
    private fun onMonthTypeSelected(monthView: RecyclerView, index: Int, tabText: String?) {
        editRule!!.monthType = index
        updateTextViews(editRule)
        if (index == 0) {
            monthView.visibility = View.GONE
        } else {
            monthView.visibility = View.VISIBLE
        }
    }

    /**
     * Opens the start-date dialog seeded from the working copy; StartDateSaver copies the
     * confirmed date into editRule.
     */
    private fun onStartDateClick(view: View) {
        showStartDateDialog(editRule!!.startDate, StartDateSaver())
    }

    @SuppressLint("SimpleDateFormat")
    fun showEndDateDialog(
        endDate: String?, endDateType: Int, repeatTimes: Int,
        endDateListener: EndDateListener?,
    ) {
        val view = activity.layoutInflater.inflate(R.layout.layout_repeat_rule_end_date, null)
        val smbEndDateType = view.findViewById<SwitchMultiButton>(R.id.smb_end_date_type)
        val wpEndDate = view.findViewById<WheelDatePicker>(R.id.wp_end_date)
        wpEndDate.setTypeface(FontUtils.getTypeface(activity))
        wpEndDate.setCurved(true)
        wpEndDate.setCyclic(true)
        wpEndDate.setItemTextColor(ContextCompat.getColor(activity, R.color.dark_grey))
        wpEndDate.setItemTextSize(DensityUtils.dp2px(activity, 20f))
        wpEndDate.setVisibleItemCount(3)
        val typedValue = TypedValue()
        // Resolves the theme's colorPrimary so the selected wheel item is drawn in the theme
        // colour.
        activity.theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        val color = typedValue.data
        wpEndDate.setSelectedItemTextColor(color)
        val wpRepeatTimes = view.findViewById<WheelPicker>(R.id.wp_repeat_times)
        wpRepeatTimes.setTypeface(FontUtils.getTypeface(activity))
        val times: MutableList<String> = ArrayList()
        // Builds 100 labels for indices 0 to 99, each stating index plus one repeats, which is why
        // repeatTimes is stored one lower than the number shown.
        for (i in 0..99) {
            times.add("重复" + (i + 1) + "次")
        }
        wpRepeatTimes.setData(times)
        wpEndDate.setOnDateSelectedListener { wheelDatePicker, date -> onEndDatePicked(wheelDatePicker, date) }
        wpRepeatTimes.setOnItemSelectedListener { wheelPicker: WheelPicker, data: Any?, index: Int -> onRepeatTimesPicked(wheelPicker, data, index) }
        smbEndDateType.setOnSwitchListener { position: Int, tabText: String? -> updateEndDatePickers(wpRepeatTimes, wpEndDate, position, tabText) }
        // The staged fields are reset from the arguments on every opening, discarding picks left
        // by an earlier cancelled dialog.
        this.endDate = endDate
        this.endDateType = endDateType
        this.repeatTimes = repeatTimes
        smbEndDateType.selectTab(endDateType)
        wpRepeatTimes.setSelectedItemPosition(repeatTimes)
        //选中原方案的结束时间
        try {
            // A null or unparseable endDate makes this block throw; the catch leaves the date
            // wheel on its own initial date while the rest of the dialog still opens.
            val date = SimpleDateFormat(DateUtils2.DATE_PATTERN).parse(endDate)
            val c = Calendar.getInstance()
            c.time = date
            val day = c[Calendar.DATE]
            // Calendar.MONTH is zero-based, so March gives 2 and the wheel receives 3.
            wpEndDate.setYearAndMonth(c[Calendar.YEAR], c[Calendar.MONTH] + 1)
            wpEndDate.setSelectedDay(day)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val font = FontUtils.getTypeface(activity)
        // apply runs on the dialog itself before customView, applying the font to its base view;
        // with cancel and outside touches disabled, back presses and outside taps do not close it.
        val dialog = MaterialDialog(activity).apply { FontUtils.applyTypeface(this.view, font) }
                .customView(null, view, true)
                .title(null, "结束时间")
                .positiveButton(null, "完成") { onEndDateConfirm(endDateListener, it) }
                .negativeButton(null, "取消")
                .cancelable(false)
                .cancelOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Follows the same steps as showEndDateDialog with a single date wheel; startDate is reset
     * from the argument, and only the confirm button passes it on.
     */
    @SuppressLint("SimpleDateFormat")
    fun showStartDateDialog(startDate: String?, startDateListener: StartDateListener?) {
        val view = activity.layoutInflater.inflate(R.layout.layout_repeat_rule_start_date, null)
        val wpStartDate = view.findViewById<WheelDatePicker>(R.id.wp_start_date)
        wpStartDate.setTypeface(FontUtils.getTypeface(activity))
        wpStartDate.setCurved(true)
        wpStartDate.setCyclic(true)
        wpStartDate.setItemTextColor(ContextCompat.getColor(activity, R.color.dark_grey))
        wpStartDate.setItemTextSize(DensityUtils.dp2px(activity, 20f))
        wpStartDate.setVisibleItemCount(3)
        val typedValue = TypedValue()
        activity.theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        val color = typedValue.data
        wpStartDate.setSelectedItemTextColor(color)
        this.startDate = startDate
        //选中原方案的开始时间
        try {
            // As in the end-date dialog, a null or unparseable string is caught and leaves the
            // wheel on its default date.
            val date = SimpleDateFormat(DateUtils2.DATE_PATTERN).parse(startDate)
            val c = Calendar.getInstance()
            c.time = date
            val day = c[Calendar.DATE]
            wpStartDate.setYearAndMonth(c[Calendar.YEAR], c[Calendar.MONTH] + 1)
            wpStartDate.setSelectedDay(day)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        wpStartDate.setOnDateSelectedListener { wheelDatePicker, date -> onStartDatePicked(wheelDatePicker, date) }
        val font = FontUtils.getTypeface(activity)
        val dialog = MaterialDialog(activity).apply { FontUtils.applyTypeface(this.view, font) }
                .customView(null, view, true)
                .title(null, "开始时间")
                .positiveButton(null, "完成") {
                    onStartDateConfirm(startDateListener, it)
                }
                .negativeButton(null, "取消")
                .cancelable(false)
                .cancelOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Reads the staged startDate field rather than the argument; both hold the same value, because
     * onStartDateConfirm passes that field.
     */
    private inner class StartDateSaver : StartDateListener {
        override fun onStartDateSet(date: String?) {
            editRule!!.startDate = startDate
            updateTextViews(editRule)
        }
    }

    /**
     * Likewise copies the staged fields, which equal the arguments passed by onEndDateConfirm,
     * into the working copy and refreshes the labels.
     */
    private inner class EndDateSaver : EndDateListener {
        override fun onEndDateSet(date: String?, type: Int, times: Int) {
            editRule!!.endDateType = endDateType
            editRule!!.endDate = endDate
            editRule!!.repeatTimes = repeatTimes
            updateTextViews(editRule)
        }
    }

    /**
     * Refreshes the summary from DateUtils2.buildRepeatDescription, then the two date labels. The
     * end label shows "从不" for type 0, the end date for type 1, and for type 2 repeatTimes plus
     * one, so 4 shows 5 repeats. Any other type leaves the label unchanged, and rule must be
     * non-null.
     */
    @SuppressLint("SetTextI18n")
    fun updateTextViews(rule: RepeatRule?) {
        //更新文本
        val s = DateUtils2.buildRepeatDescription(rule, activity)
        ruleTipView?.text = s
        startDateView?.text = rule!!.startDate
        endDateView?.apply {
            when (rule!!.endDateType) {
                0 -> this.text = "从不"
                1 -> this.text = rule.endDate
                2 -> this.text = "重复" + (rule.repeatTimes + 1) + "次"
            }
        }
    }

    /**
     * Everything from cloning to show() sits in one try, so a failing clone, a missing view or a
     * stored week or month index outside the label arrays prints the stack trace and no dialog
     * appears; savedRule is assigned before the try and stays set either way.
     */
    fun showRepeatDialog(rule: RepeatRule?, showDates: Boolean) {
        savedRule = rule
        try {
            //复制一份规则用于编辑
            editRule = rule!!.clone() as RepeatRule
            //重复对话框
            @SuppressLint("InflateParams") val view = activity.layoutInflater.inflate(R.layout.layout_repeat_rule, null)
            val wpNumber = view.findViewById<WheelPicker>(R.id.wp_number)
            wpNumber.setTypeface(FontUtils.getTypeface(activity))
            val wpDW = view.findViewById<WheelPicker>(R.id.wp_d_w_m)
            wpDW.setTypeface(FontUtils.getTypeface(activity))
            ruleTipView = view.findViewById(R.id.tv_rule_tip)
            //天类型的tip
            val dayTipView = view.findViewById<FontTextView>(R.id.tv_day_tip)
            //周重复
            val weekView = view.findViewById<RecyclerView>(R.id.rv_week)
            //月重复
            val monthView = view.findViewById<RecyclerView>(R.id.rv_month)
            //月重复规则类型
            val monthTypeButton = view.findViewById<SwitchMultiButton>(R.id.smb_month_rule_type)
            //开始与结束时间
            val startDate = view.findViewById<View>(R.id.ll_start_date)
            // Inside this method, startDate and endDate name the clickable rows and shadow the
            // staged date fields of the same names.
            val endDate = view.findViewById<View>(R.id.ll_end_date)
            startDateView = view.findViewById(R.id.tv_start_date)
            endDateView = view.findViewById(R.id.tv_end_date)
            // With showDates false both rows are hidden, so the rule's start and end cannot be
            // edited from this dialog.
            if (!showDates) {
                startDate.visibility = View.GONE
                endDate.visibility = View.GONE
            }

            //填充数据
            val numbers: MutableList<String> = ArrayList()
            // The labels run from 1 to 100 for indices 0 to 99, and rule.num holds the index.
            for (i in 0..99) {
                numbers.add("" + (i + 1))
            }
            wpNumber.setData(numbers)
            // The order of these labels fixes rule.type as index 0, 1 and 2.
            wpDW.setData(listOf("天", "周", "月"))
            val margin = activity.resources.getDimensionPixelOffset(R.dimen.common_padding)
            //周重复
            val weekItemDecoration = GridSpacingItemDecoration(7, margin, true)
            val weekLayoutManager = GridLayoutManager(activity, 7)
            //周重复 选择框
            val week7 = arrayOf("一", "二", "三", "四", "五", "六", "日")
            val weekAdapter = MultiTypeAdapter()
            val weekProvider = TextSelectProvider(
                    activity)
            // Both selection callbacks store the provider's full current position list, so
            // editRule mirrors the grid instead of accumulating single changes.
            weekProvider.setOnSelectionChangeListener(object : TextSelectProvider.OnSelectionChangeListener {
                override fun onDeselected() {
                    editRule!!.weekCheckList = weekProvider.selectedPositions
                    updateTextViews(editRule)
                }

                override fun onSelected() {
                    editRule!!.weekCheckList = weekProvider.selectedPositions
                    updateTextViews(editRule)
                }
            })
            weekAdapter.register(String::class.java, weekProvider)
            val weekItems = ItemList()
            weekItems.addAll(week7.toList())
            weekAdapter.items = weekItems
            weekView.layoutManager = weekLayoutManager
            weekView.addItemDecoration(weekItemDecoration)
            weekView.adapter = weekAdapter
            //月重复
            val monthItemDecoration = GridSpacingItemDecoration(7, margin, true)
            val monthLayoutManager = GridLayoutManager(activity, 7)
            //月重复 选择框
            val month32 = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
                    "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "最后")
            val monthAdapter = MultiTypeAdapter()
            val monthProvider = TextSelectProvider(
                    activity)
            monthProvider.setOnSelectionChangeListener(object : TextSelectProvider.OnSelectionChangeListener {
                override fun onDeselected() {
                    editRule!!.monthCheckList = monthProvider.selectedPositions
                    updateTextViews(editRule)
                }

                override fun onSelected() {
                    editRule!!.monthCheckList = monthProvider.selectedPositions
                    updateTextViews(editRule)
                }
            })
            monthAdapter.register(String::class.java, monthProvider)
            val list = ItemList()
            list.addAll(month32.toList())
            monthAdapter.items = list
            monthView.layoutManager = monthLayoutManager
            monthView.addItemDecoration(monthItemDecoration)
            monthView.adapter = monthAdapter
            wpNumber.setOnItemSelectedListener { wheelPicker: WheelPicker, data: Any?, index: Int -> onNumberSelected(wheelPicker, data, index) }
            wpDW.setOnItemSelectedListener { wheelPicker: WheelPicker, data: Any?, index: Int -> onRuleTypeSelected(dayTipView, weekView, monthView, monthTypeButton, wheelPicker, data, index) }
            monthTypeButton.setOnSwitchListener { position: Int, tabText: String? ->
                onMonthTypeSelected(monthView, position, tabText)
            }
            startDate.setOnClickListener { view1: View -> onStartDateClick(view1) }
            endDate.setOnClickListener { view1: View -> onEndDateClick(view1) }
            //设置初始的数据
            wpNumber.setSelectedItemPosition(editRule!!.num)
            wpDW.setSelectedItemPosition(editRule!!.type)
            monthTypeButton.selectTab(editRule!!.monthType)
            updateRuleViews(editRule!!, dayTipView, weekView, monthView, monthTypeButton)
            // Selections are handed to the providers as label-to-index maps, so a stored weekday
            // index 2 becomes the entry "三" mapped to 2.
            val weekMaps = HashMap<String, Int>()
            for (i in editRule!!.weekCheckList) {
                weekMaps[week7[i]] = i
            }
            weekProvider.setSelectedItems(weekMaps)
            val monthMaps = HashMap<String, Int>()
            for (index in editRule!!.monthCheckList) {
                monthMaps[month32[index]] = index
            }
            monthProvider.setSelectedItems(monthMaps)
            // Fills the summary and date labels once every control holds the rule's values.
            updateTextViews(editRule)
            val font = FontUtils.getTypeface(activity)
            // The done, cancel and no-repeat buttons map to codes 0, 1 and 2; back presses and
            // outside taps do not close the main dialog.
            dialog = MaterialDialog(activity).apply { FontUtils.applyTypeface(this.view, font) }
                    .customView(null, view, true)
                    .title(null, "重复")
                    .positiveButton(null, "完成") {
                        onRepeatPositive(it)
                    }
                    .negativeButton(null, "取消") {
                        onRepeatNegative(it)
                    }
                    .neutralButton(null, "不重复") {
                        onNoRepeat(it)
                    }
                    .cancelable(false)
                    .cancelOnTouchOutside(false)
            dialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        this.listener = listener
        // dialog stays null until showRepeatDialog builds one without throwing.
        dialog = null
    }
}
