/*
 * Lets the user create a new habit or edit a stored one, collecting a title, a subtitle, a colour,
 * an icon, a start date and the weekdays it repeats on, then saving it through HabitController.
 * The companion starters put the mode and either a group id or a habit id in the Intent. onCreate
 * reads these, binds views, sets up the toolbar, fills state from the stored habit or from
 * defaults, and only then builds the pickers, so the week row is built from the loaded rule. The
 * pickers, the date dialog and the text fields all write into shared fields (selectedColor,
 * selectedIcon, startDate, repeatRule), and saveHabit reads them when the save menu item is
 * chosen. Repeat days are stored as Calendar day numbers (Sunday 1 to Saturday 7), while the week
 * row uses Monday-first positions 0 to 6, so the activity and WeekAdapter convert between the two.
 */
package com.jalvazo.diary.activity.habit

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import com.google.gson.Gson
import com.jalvazo.db.entity.Habit
import com.jalvazo.db.model.RepeatRule
import com.jalvazo.db.util.HabitDateHelper
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.sniffer.applyToolbarInsets
import com.jalvazo.diary.controller.HabitController
import com.jalvazo.time.utils.MenuStyler
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.utils.FontUtils
import java.util.Calendar
import java.util.Date

class AddHabitActivity : BaseFragmentActivity() {

    companion object {
        const val EXTRA_GROUP_ID = "groupId"
        const val EXTRA_IS_EDIT = "isEdit"
        const val EXTRA_HABIT_ID = "habitId"

        /**
         * Opens the screen in add mode. No habit id is sent, so habitId stays 0 and onCreate takes
         * the new-habit path.
         */
        fun startAdd(context: Context, groupId: Long) {
            val intent = Intent(context, AddHabitActivity::class.java).apply {
                putExtra(EXTRA_GROUP_ID, groupId)
                putExtra(EXTRA_IS_EDIT, false)
            }
            context.startActivity(intent)
        }

        /**
         * Opens the screen in edit mode. No group id is sent, so groupId stays 0; saveHabit's edit
         * branch never writes groupId, so the entity keeps its own group.
         */
        fun startEdit(context: Context, habitId: Long) {
            val intent = Intent(context, AddHabitActivity::class.java).apply {
                putExtra(EXTRA_IS_EDIT, true)
                putExtra(EXTRA_HABIT_ID, habitId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * These three are filled from the Intent extras in onCreate, each defaulting to 0 or false
     * when the extra is absent.
     */
    private var groupId: Long = 0L
    private var editMode: Boolean = false
    private var habitId: Long = 0L

    private lateinit var toolbar: MaterialToolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarContainer: View
    private lateinit var tvStartDate: TextView
    private lateinit var etTitle: EditText
    private lateinit var etSubTitle: EditText
    private lateinit var ivIcon: ImageView
    private lateinit var ivIconBg: ImageView
    private lateinit var tvCheckedDay: TextView
    private lateinit var deleteBtn: TextView
    private lateinit var rvColors: RecyclerView
    private lateinit var rvIcons: RecyclerView
    private lateinit var rvWeek: RecyclerView

    /**
     * These are defaults for a new habit. loadHabit overwrites them in edit mode, and the pickers
     * and date dialog overwrite them afterwards.
     */
    private var selectedColor: String = "#a7cdcd"
    private var selectedIcon: String = "habit_2"
    private var startDate: String = ""
    private var repeatRule: RepeatRule = RepeatRule()
    private var currentHabit: Habit? = null

    /**
     * Lazy, because the activity's resources can't be read while the activity is still being
     * constructed. The first read happens in setupColorPicker, after onCreate has started.
     */
    private val colorList by lazy { loadColorNames(this) }

    private fun loadColorNames(activity: AddHabitActivity): List<String> {
        val names: Array<out String> = activity.resources.getStringArray(R.array.new_array_colors)
        return names.toList()
    }

    /**
     * This holds 126 drawable names, habit_2 through habit_127, which are resolved to resource ids
     * at display time.
     */
    private val iconList = (2..127).map { "habit_$it" }

    /**
     * These are the labels for week positions 0 to 6, Monday first. The position is what
     * WeekAdapter reports back to setupWeekPicker.
     */
    private val weekDayNames = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

    /**
     * Runs at construction, before onCreate. It gives new habits a rule that repeats on all seven
     * Calendar days; loadHabit may replace the whole object with a stored rule.
     */
    init {
        repeatRule.apply {
            type = 1
            num = 0
            ruleType = 1
            weekCheckList = (1..7).toList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_habit)

        groupId = intent.getLongExtra(EXTRA_GROUP_ID, 0L)
        editMode = intent.getBooleanExtra(EXTRA_IS_EDIT, false)
        habitId = intent.getLongExtra(EXTRA_HABIT_ID, 0L)

        initViews()
        setupToolbar()

        // Both checks are needed: an edit Intent without a positive habit id falls back to the
        // new-habit setup.
        if (editMode && habitId > 0L) {
            loadHabit()
        } else {
            initNewHabit()
        }

        // The week picker must come after loadHabit, because WeekAdapter copies
        // repeatRule.weekCheckList once, when it is constructed.
        setupColorPicker()
        setupIconPicker()
        setupWeekPicker()
    }

    private fun initViews() {
        toolbar = findViewById(R.id.habit_toolbar)
        toolbarTitle = findViewById(R.id.habit_toolbar_title)
        toolbarContainer = findViewById(R.id.habit_toolbar_container)
        tvStartDate = findViewById(R.id.tv_start_date)
        etTitle = findViewById(R.id.title)
        etSubTitle = findViewById(R.id.et_one_word)
        ivIcon = findViewById(R.id.icon)
        ivIconBg = findViewById(R.id.iconBg)
        tvCheckedDay = findViewById(R.id.tv_checked_day)
        deleteBtn = findViewById(R.id.deleteBtn)
        rvColors = findViewById(R.id.rv_colors)
        rvIcons = findViewById(R.id.rv_icons)
        rvWeek = findViewById(R.id.rv_week)

        tvStartDate.setOnClickListener { showDatePicker() }
        // Delete is offered only when editing, since it acts on habitId.
        deleteBtn.visibility = if (editMode) View.VISIBLE else View.GONE
        deleteBtn.setOnClickListener { showDeleteConfirm() }
    }

    private fun initNewHabit() {
        // The start date defaults to today, formatted by HabitDateHelper. showDatePicker parses
        // the same format back with stringToDate.
        startDate = HabitDateHelper.converToString(Date())
        tvStartDate.text = startDate
        selectedIcon = iconList.first()
        updateIconPreview()
        focusTitleField()
    }

    private fun focusTitleField() {
        etTitle.isFocusableInTouchMode = true
        etTitle.isFocusable = true
        etTitle.requestFocus()
        etTitle.isCursorVisible = true
        // Puts the cursor after any existing text rather than at the start.
        etTitle.setSelection(etTitle.length())
    }

    private fun loadHabit() {
        // If nothing is found, currentHabit stays null and every field keeps its default.
        val habit = HabitController.loadHabit(habitId)
        currentHabit = habit
        habit?.let {
            // Null columns fall back to the same defaults used for a new habit.
            selectedColor = it.color ?: "#a7cdcd"
            selectedIcon = it.icon ?: "habit_2"
            startDate = it.startDate ?: ""
            etTitle.setText(it.title)
            etSubTitle.setText(it.subTitle)
            tvStartDate.text = startDate
            // The rule is stored as JSON text. If it is unreadable or parses to null, the preset
            // from init is kept.
            it.repeatRule?.let { json ->
                val rule: RepeatRule? = try {
                    Gson().fromJson(json, RepeatRule::class.java)
                } catch (e: Exception) { null }
                if (rule != null) {
                    repeatRule = rule
                }
            }
            // A malformed stored colour string would make parseColor throw, so the default colour
            // is applied to the toolbar instead.
            val colorInt = try { Color.parseColor(selectedColor) } catch (e: Exception) { Color.parseColor("#a7cdcd") }
            applyToolbarColor(colorInt)
            updateIconPreview()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbarTitle.text = if (editMode) "编辑习惯" else "添加习惯"
        // In both modes this runs before loadHabit, so it always paints the default colour first.
        // loadHabit then repaints the toolbar with the stored colour.
        val colorInt = try { Color.parseColor(selectedColor) } catch (e: Exception) { Color.parseColor("#a7cdcd") }
        applyToolbarColor(colorInt)
        toolbarContainer.applyToolbarInsets()
        toolbar.tintToolbarIcons()
    }

    /**
     * The background takes the chosen colour, and the title, navigation, overflow and menu icons
     * are forced to white so they stay visible on it.
     */
    private fun applyToolbarColor(color: Int) {
        toolbarContainer.setBackgroundColor(color)
        toolbar.setTitleTextColor(Color.WHITE)
        toolbar.navigationIcon?.setTint(Color.WHITE)
        toolbar.overflowIcon?.setTint(Color.WHITE)
        // Menu items inflated later by onCreateOptionsMenu are not reached on the first call.
        // Later colour picks run this again and tint them too.
        toolbar.menu?.let { menu ->
            for (i in 0 until menu.size()) {
                menu.getItem(i).icon?.setTint(Color.WHITE)
            }
        }
    }

    private fun setupColorPicker() {
        // Two rows that scroll sideways. The icon picker uses the same layout.
        val layoutManager = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
        rvColors.layoutManager = layoutManager

        val adapter = ColorAdapter(colorList) { colorHex ->
            selectedColor = colorHex
            // An unparseable entry turns the toolbar transparent, but the raw string is still kept
            // as selectedColor.
            val color = try { Color.parseColor(colorHex) } catch (e: Exception) { Color.TRANSPARENT }
            applyToolbarColor(color)
            updateIconPreview()
        }
        rvColors.adapter = adapter
    }

    private fun setupIconPicker() {
        val layoutManager = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
        rvIcons.layoutManager = layoutManager

        val adapter = IconAdapter(iconList) { iconName ->
            selectedIcon = iconName
            updateIconPreview()
        }
        rvIcons.adapter = adapter
    }

    private fun setupWeekPicker() {
        // A single horizontal row holding the seven day checkboxes.
        val layoutManager = GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false)
        rvWeek.layoutManager = layoutManager

        val adapter = WeekAdapter(weekDayNames, repeatRule.weekCheckList) { dayIndex, isChecked ->
            // Position 6 (Sunday) maps to Calendar's day 1, the others shift by two
            val dayNum = if (dayIndex == 6) 1 else dayIndex + 2
            val currentList = repeatRule.weekCheckList.toMutableList()
            if (isChecked) {
                // The contains check stops a day from being added twice.
                if (!currentList.contains(dayNum)) currentList.add(dayNum)
            } else {
                // Unchecking the last remaining day empties weekCheckList; saveHabit then asks
                // for at least one day.
                currentList.remove(dayNum)
            }
            // A new sorted list replaces the old one, so the stored JSON keeps ascending day
            // numbers.
            repeatRule.weekCheckList = currentList.sorted()
            updateCheckedDaysText()
        }
        rvWeek.adapter = adapter
        // Sets the summary once for the initial rule, before any tap.
        updateCheckedDaysText()
    }

    private fun updateCheckedDaysText() {
        // When all 7 days are selected, show "每天"
        if (repeatRule.weekCheckList.size == 7) {
            tvCheckedDay.text = "每天"
        } else {
            // Example: days [1, 2] become ["周日", "周一"]. The comparator then orders them Monday
            // first, giving "周一、周日".
            val sortedNames = repeatRule.weekCheckList.map { weekDayShortName(it) }
            val sortedNamesWithOrder = sortedNames.sortedWith(WeekDayComparator())
            tvCheckedDay.text = sortedNamesWithOrder.joinToString("、")
        }
    }

    private class WeekDayComparator : Comparator<String> {
        override fun compare(a: String, b: String): Int {
            val order = mapOf("周一" to 0, "周二" to 1, "周三" to 2, "周四" to 3, "周五" to 4, "周六" to 5, "周日" to 6)
            // Any name missing from the map, such as the "" returned for an out-of-range day,
            // ranks 7 and sorts last.
            return (order[a] ?: 7).compareTo(order[b] ?: 7)
        }
    }

    private fun weekDayShortName(dayNum: Int): String {
        return when (dayNum) {
            1 -> "周日"
            2 -> "周一"
            3 -> "周二"
            4 -> "周三"
            5 -> "周四"
            6 -> "周五"
            7 -> "周六"
            else -> ""
        }
    }

    /**
     * Draws a round TextDrawable with empty text in the selected colour behind the icon. It then
     * loads the named drawable into the front image.
     */
    private fun updateIconPreview() {
        try {
            val color = Color.parseColor(selectedColor)
            val drawable = TextDrawable.builder().buildRound("", color)
            // If the colour can't be parsed, the previous background stays in place.
            ivIconBg.background = drawable
        } catch (e: Exception) {
            // ignore
        }
        // getIdentifier returns 0 when no drawable has that name. In that case the old icon is
        // left showing.
        val resId = resources.getIdentifier(selectedIcon, "drawable", packageName)
        if (resId != 0) {
            Glide.with(this).load(resId).into(ivIcon)
        }
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        try {
            // The dialog opens on the current start date. If parsing fails, the calendar stays at
            // today.
            calendar.time = HabitDateHelper.stringToDate(startDate)
        } catch (e: Exception) {
            // keep today
        }
        val dialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance({ _, year, month, day ->
            calendar.set(Calendar.YEAR, year)
            // The month goes straight into Calendar.MONTH, the same zero-based scale as the
            // initial month passed to newInstance below.
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            startDate = HabitDateHelper.converToString(calendar.time)
            tvStartDate.text = startDate
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        dialog.setVersion(com.wdullaer.materialdatetimepicker.date.DatePickerDialog.Version.VERSION_2)
        dialog.setTitle("选择日期")
        dialog.show(supportFragmentManager, "Datepickerdialog")
    }

    /**
     * Saving stops with a toast if the title is blank or no weekday is chosen. The rule is
     * serialised to JSON and either applied to the loaded entity or used to build a new one.
     * finish runs only after the controller call.
     */
    private fun saveHabit() {
        val title = etTitle.text.toString().trim()
        if (title.isEmpty()) {
            Toast.makeText(this, "请输入习惯名称", Toast.LENGTH_SHORT).show()
            return
        }
        if (repeatRule.weekCheckList.isEmpty()) {
            Toast.makeText(this, "请至少选择一天", Toast.LENGTH_SHORT).show()
            return
        }
        val subTitle = etSubTitle.text.toString().trim()
        val repeatRuleJson = Gson().toJson(repeatRule)

        // Edit mode with a loaded entity updates it in place, leaving fields not set here (group,
        // counts, order, status) as they were.
        if (editMode && currentHabit != null) {
            currentHabit!!.apply {
                this.title = title
                this.subTitle = subTitle
                this.icon = selectedIcon
                this.color = selectedColor
                this.repeatRule = repeatRuleJson
                this.startDate = this@AddHabitActivity.startDate
            }
            HabitController.updateHabit(currentHabit!!)
        } else {
            // A new habit starts with zeroed archive status, check-in count, order number and
            // status, and with repeatType 1.
            val habit = Habit().apply {
                this.groupId = this@AddHabitActivity.groupId
                this.title = title
                this.subTitle = subTitle
                this.icon = selectedIcon
                this.color = selectedColor
                this.startDate = this@AddHabitActivity.startDate
                this.repeatType = 1
                this.repeatRule = repeatRuleJson
                this.archiveStatus = 0
                this.checkInCount = 0
                this.orderNum = 0
                this.status = 0
            }
            HabitController.insertHabit(habit)
        }
        finish()
    }

    private fun showDeleteConfirm() {
        val font = FontUtils.getTypeface(this)
        // Deleting happens only from the positive button. The row is removed by the habitId taken
        // from the Intent, and then the screen closes.
        MaterialDialog(this).show {
            title(text = "删除习惯")
            message(text = "确定要删除这个习惯吗？")
            negativeButton(text = "取消")
            positiveButton(text = "删除") {
                HabitController.deleteHabit(habitId)
                finish()
            }
            // Applies the shared typeface to the dialog's view while it is being built.
            FontUtils.applyTypeface(view, font)
        }
    }

    // --- Adapters ---

    private inner class ColorAdapter(
        private val colors: List<String>,
        private val onClick: (String) -> Unit
    ) : RecyclerView.Adapter<ColorAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivColor: ImageView = view.findViewById(R.id.iv_color)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_color, parent, false)
            return ViewHolder(view)
        }

        /**
         * Each swatch is tinted with SRC_IN so its shape keeps the colour. An entry that can't be
         * parsed keeps the untinted image but still reports its string when clicked.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val colorHex = colors[position]
            try {
                val color = Color.parseColor(colorHex)
                holder.ivColor.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            } catch (e: Exception) {
                // ignore invalid color
            }
            holder.itemView.setOnClickListener { onClick(colorHex) }
        }

        override fun getItemCount() = colors.size
    }

    private inner class IconAdapter(
        private val icons: List<String>,
        private val onClick: (String) -> Unit
    ) : RecyclerView.Adapter<IconAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivIcon: ImageView = view.findViewById(R.id.iv_icon)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_icon, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val iconName = icons[position]
            val resId = resources.getIdentifier(iconName, "drawable", packageName)
            if (resId != 0) {
                Glide.with(this@AddHabitActivity).load(resId).into(holder.ivIcon)
            }
            // Only the icon image takes the click, not the rest of the item view.
            holder.ivIcon.setOnClickListener { onClick(iconName) }
        }

        override fun getItemCount() = icons.size
    }

    private inner class WeekAdapter(
        private val days: List<String>,
        selectedDays: List<Int>,
        private val onClick: (Int, Boolean) -> Unit
    ) : RecyclerView.Adapter<WeekAdapter.ViewHolder>() {

        /**
         * Inside init, the constructor parameter of the same name shadows this property. The loop
         * reads the incoming Calendar days and writes their positions into this set through this:
         * Sunday (1) is position 6, the other days shift by two, as in setupWeekPicker.
         */
        private val selectedDays = mutableSetOf<Int>()

        init {
            selectedDays.forEach { day ->
                this.selectedDays.add(if (day == 1) 6 else day - 2)
            }
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val checkBox: CheckBox = view.findViewById(R.id.cb_week_day)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_week_day, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val dayName = days[position]
            holder.checkBox.text = dayName
            // The old listener is removed before isChecked is set. Otherwise a recycled holder
            // would report this programmatic change through the listener left from its previous
            // position.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = selectedDays.contains(position)
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                onClick(position, isChecked)
                if (isChecked) {
                    selectedDays.add(position)
                } else {
                    selectedDays.remove(position)
                }
            }
        }

        override fun getItemCount() = days.size
    }

    // --- Menu ---

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the save item and styles the menu. The toolbar icons are tinted again because
        // the menu is created after setupToolbar has run.
        menuInflater.inflate(R.menu.menu_save, menu)
        toolbar.tintToolbarIcons()
        MenuStyler.styleMenu(this, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation closes the screen without saving.
            android.R.id.home -> finish()
            R.id.action_save -> saveHabit()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
