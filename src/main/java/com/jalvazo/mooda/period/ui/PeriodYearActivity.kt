/*
 * Lets the user pick a date from a vertical list of year rows covering 1900 to 2100 and returns
 * that date to the caller as the activity result. Callers launch it with createIntent and read
 * RESULT_SELECTED_DATE. On start the list scrolls to the year of the passed date. Day markers for
 * each year are loaded lazily on one background thread, cached in the adapter and posted back to
 * the main thread. onDestroy sets a flag, drops pending posts and stops the executor so that late
 * results never touch the list.
 */
package com.jalvazo.mooda.period.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.mooda.R
import com.jalvazo.mooda.period.PeriodDayMarker
import com.jalvazo.mooda.period.PeriodRepository
import com.jalvazo.mooda.utils.DateUtils
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.mumulibrary.view.FontTextView
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PeriodYearActivity : BaseFragmentActivity() {

    companion object {
        const val EXTRA_SELECTED_DATE = "extra_selected_date"
        const val RESULT_SELECTED_DATE = "result_selected_date"

        fun createIntent(context: Context, selectedDate: Long): Intent {
            return Intent(context, PeriodYearActivity::class.java)
                .putExtra(EXTRA_SELECTED_DATE, selectedDate)
        }
    }

    private val toolbarContainer: View by lazy { findViewById(R.id.year_toolbar_container) }
    private val backView: View by lazy { findViewById(R.id.layout_back_today) }
    private val yearList: RecyclerView by lazy { findViewById(R.id.rv_years) }

    private var selectedDate: Long = 0L
    /**
     * Set in onDestroy and checked by posted load results, so a result that is already queued is
     * dropped after the screen closes.
     */
    private var destroyed = false
    private val minYear = 1900
    private val maxYear = 2100
    /**
     * A single thread runs the year loads one at a time, in the order the rows are bound.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_period_year)

        // A missing, zero or negative extra falls back to today's date key.
        selectedDate = intent.getLongExtra(EXTRA_SELECTED_DATE, 0L).takeIf { it > 0L }
            ?: DateUtils.today()

        applyWindowInsets()
        applyTypefaceTo(findViewById(android.R.id.content))
        setupBackClick()
        setupYearList()
    }

    override fun onDestroy() {
        destroyed = true
        // Pending result posts are removed first, then shutdownNow interrupts any load that is
        // still running.
        mainHandler.removeCallbacksAndMessages(null)
        executor.shutdownNow()
        super.onDestroy()
    }

    private fun applyWindowInsets() {
        // The padding is captured once, outside the listener, so that repeated inset passes add
        // the status bar height to the original top padding instead of stacking on top of earlier
        // results.
        val basePadding = toolbarContainer.paddingLeft
        val baseTop = toolbarContainer.paddingTop
        val baseRight = toolbarContainer.paddingRight
        val baseBottom = toolbarContainer.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(toolbarContainer) { view, insets ->
            view.setPadding(
                basePadding,
                baseTop + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                baseRight,
                baseBottom
            )
            // The insets are returned unconsumed so child views still receive them.
            insets
        }
        ViewCompat.requestApplyInsets(toolbarContainer)
    }

    private fun applyTypefaceTo(view: View) {
        // The typeface is looked up again for each view in the recursion; when it is null, that
        // view and its children keep their current font.
        val typeface = FontUtils.getTypeface(this) ?: return
        if (view is TextView) {
            view.typeface = typeface
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                applyTypefaceTo(view.getChildAt(i))
            }
        }
    }

    private fun setupBackClick() {
        backView.setThrottledClick {
            // The back control returns today's date rather than closing without a result.
            returnSelectedDate(DateUtils.today())
        }
    }

    private fun setupYearList() {
        val years = (minYear..maxYear).toList()
        // The row index is the year's offset from minYear. For example, 20240315 gives 2024 and
        // position 124, while a year of 1850 is clamped to 1900 and gives position 0.
        val targetPosition = yearOf(selectedDate).coerceIn(minYear, maxYear) - minYear

        val layoutManager = LinearLayoutManager(this)
        yearList.layoutManager = layoutManager
        yearList.adapter = YearAdapter(years, selectedDate) { date ->
            returnSelectedDate(date)
        }
        yearList.setHasFixedSize(false)
        // The scroll is posted so that it runs after the RecyclerView has been attached and laid
        // out.
        yearList.post {
            layoutManager.scrollToPositionWithOffset(targetPosition, 0)
        }
    }

    /**
     * This keeps the digits above the last four, so 20240315 becomes 2024.
     */
    private fun yearOf(dateKey: Long): Int = (dateKey / 10000).toInt()

    private fun returnSelectedDate(date: Long) {
        setResult(android.app.Activity.RESULT_OK, Intent().putExtra(RESULT_SELECTED_DATE, date))
        finish()
    }

    private inner class YearAdapter(
        private val years: List<Int>,
        private val selectedDate: Long,
        private val onDateClick: (Long) -> Unit
    ) : RecyclerView.Adapter<YearViewHolder>() {
        /**
         * yearDays caches finished years, and loadingYears marks years whose load is in flight.
         * Both are changed only on the main thread.
         */
        private val yearDays = mutableMapOf<Int, Map<Long, PeriodDayMarker>>()
        private val loadingYears = mutableSetOf<Int>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YearViewHolder {
            val container = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(0, dpToPx(4), 0, dpToPx(6))
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
            val title = FontTextView(parent.context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#222222"))
                textSize = 17f
                FontUtils.getTypeface(parent.context)?.let { typeface = it }
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(32)
                )
            }
            val yearView = PeriodYearView(parent.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            container.addView(title)
            container.addView(yearView)
            return YearViewHolder(container, title, yearView)
        }

        override fun onBindViewHolder(holder: YearViewHolder, position: Int) {
            val year = years[position]
            holder.title.text = "${year}年"
            // Until a year's markers arrive, the row is drawn with an empty map; the load below
            // rebinds it when they do.
            holder.yearView.setData(year, selectedDate, yearDays[year].orEmpty())
            holder.yearView.setOnDateClickListener(onDateClick)
            loadYearIfNeeded(year, position)
        }

        override fun getItemCount(): Int = years.size

        // Loads a year's day markers in the background once, then rebinds the row
        private fun loadYearIfNeeded(year: Int, position: Int) {
            if (yearDays.containsKey(year)) return
            // add returns false when the year is already queued, which prevents a duplicate
            // background load when the row rebinds quickly.
            if (!loadingYears.add(year)) return
            executor.execute {
                val days = loadYear(year)
                mainHandler.post {
                    if (destroyed) return@post
                    yearDays[year] = days
                    loadingYears.remove(year)
                    // The position captured at bind time remains valid because the year list never
                    // changes.
                    notifyItemChanged(position)
                }
            }
        }

        private fun loadYear(year: Int): Map<Long, PeriodDayMarker> {
            // Months are merged in order from 1 to 12, and a later month overwrites any duplicate
            // day key.
            val result = linkedMapOf<Long, PeriodDayMarker>()
            for (m in 1..12) {
                result.putAll(PeriodRepository.getMonthPredictions(year, m))
            }
            return result
        }
    }

    private class YearViewHolder(
        itemView: View,
        val title: FontTextView,
        val yearView: PeriodYearView
    ) : RecyclerView.ViewHolder(itemView)

    /**
     * Adding 0.5 rounds to the nearest pixel; for example, 4 dp at density 2.625 is 10.5 + 0.5,
     * which gives 11 px.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()
}
