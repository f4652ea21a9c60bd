/*
 * Shows one month of MoodaDiary entries as a fixed grid, for the month given in a "yyyyMM"
 * argument. initView splits that argument, builds a MoodResponse, sets up the RecyclerView and
 * subscribes to two buses; onActivityCreated then runs loadMonth, which queries, sorts and fills
 * the adapter. Later bus events patch single cells or resort the list. year, month, moodResponse
 * and moodAdapter are read with !!, so everything throws until initView has set them.
 */
package com.jalvazo.mooda.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.db.data.RefreshEvent
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.mooda.R
import com.jalvazo.mooda.activity.ScanMoodDetailActivity
import com.jalvazo.mooda.adapter.MoodAdapter
import com.jalvazo.mooda.controller.GuideController
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.EmptyMoodClickEvent
import com.jalvazo.mooda.data.MoodParameter
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.data.response.MoodResponse
import com.jalvazo.mooda.fragment.first.MoodFragment
import com.jalvazo.mooda.widget.foreground.ForegroundImageView
import com.miroto.mumulibrary.base.BaseFragment
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.log
import com.miroto.mumulibrary.extentions.postDelayed
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.utillibrary.data.SettingChangedEvent
import com.miroto.utillibrary.skin.LinearLayoutSkin
import com.jalvazo.mooda.utils.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale
import app.prefs.AppPreferences
import com.miroto.mumulibrary.utils.FontUtils

class ViewpagerFragment : BaseFragment() {
    /**
     * Read-only preference "show_guide", default 0; while it stays 0, every loadMonth schedules
     * the guide.
     */
    private val showGuide: Long by SPDefault(
        GuideKeyProvider("show_guide"),
        Long::class.javaObjectType,
        0L
    )
    /**
     * setupRecycler replaces this with an empty adapter, which stays empty until loadMonth runs
     * again.
     */
    private var moodAdapter: MoodAdapter? = null
    private var year: String? = null
    private var month: String? = null
    /**
     * False orders cells by id and true by moodid; refresh type 9 flips it and loadMonth(false)
     * resets it.
     */
    private var sortByMood = false

    companion object {
        /**
         * The first four characters become year and the next two become month, so "202403" gives
         * "2024" and "03"; a shorter string makes initView throw.
         */
        fun newInstance(yearMonth: String): ViewpagerFragment {
            return ViewpagerFragment().apply {
                arguments = Bundle().apply {
                    putString("yyyyMM", yearMonth)
                }
            }
        }
    }

    private val pmLazy = lazy { AppPreferences(requireContext()) }
    private val pm: AppPreferences by pmLazy
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    private var moodResponse: MoodResponse? = null

    /**
     * Compares the first six digits of the id with year + month: id 20240315 gives "202403", which
     * matches year "2024" and month "03". Null diaries and ids shorter than six characters fail.
     */
    private fun isInMonth(diary: MoodaDiary?): Boolean {
        if (diary == null) return false
        val dateString = diary.id.toString()
        if (dateString.length < 6) return false

        val yearMonth = year + month
        val yearMonthFromDate = dateString.substring(0, 6)
        return yearMonth == yearMonthFromDate
    }

    /**
     * With placeholders enabled, an existing cell is only refreshed. Otherwise a diary with no
     * cell is inserted: in mood order it is appended and the whole list resorted, and in id order
     * it goes before the first larger id, so ids [3, 5, 9] plus 7 give [3, 5, 7, 9]. With no
     * larger id it goes at the end.
     */
    private fun addDiary(diary: MoodaDiary) {
        if (!isInMonth(diary)) return

        if (MoodaController.isPlaceholderEnabled()) {
            updateDiary(diary)
            return
        }

        if (!updateDiary(diary)) {
            val adapter = moodAdapter!!
            if (sortByMood) {
                adapter.data.add(diary)
                sortAndNotify()
            } else {
                val pos = adapter.data.indexOfFirst { it.id > diary.id }
                if (pos < 0) adapter.addData(diary) else adapter.addData(pos, diary)
            }
        }
    }

    /**
     * Only the first cell with the same id is touched; if no cell matches, nothing changes.
     */
    private fun removeDiary(diary: MoodaDiary) {
        if (!isInMonth(diary)) return
        val id = diary.id

        val adapter = moodAdapter!!
        val data = adapter.data

        for ((index, mood) in data.withIndex()) {
            if (mood.id == id) {
                if (MoodaController.isPlaceholderEnabled()) {
                    // Keep the cell and show it as an empty mood instead
                    mood.Update(MoodaDiary(mood.id, true))
                    adapter.notifyItemChanged(index)
                } else {
                    adapter.removeAt(index)
                }
                break
            }
        }
    }

    /**
     * Updates the matching cell in place at the same position and redraws it. Returns false when
     * the diary is outside the month or has no cell, which tells addDiary to insert it.
     */
    private fun updateDiary(diary: MoodaDiary): Boolean {
        if (!isInMonth(diary)) return false
        val id = diary.id

        val adapter = moodAdapter!!
        val data = adapter.data
        var diaryIndex = -1
        for ((index, mood) in data.withIndex()) {
            if (mood.id == id) {
                diaryIndex = index
                break
            }
        }
        if (diaryIndex < 0) return false

        val targetDiary = data[diaryIndex]
        targetDiary.Update(diary)
        adapter.notifyItemChanged(diaryIndex)
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.adapter_month_mood
    }

    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        arguments?.let {
            // A missing "yyyyMM" throws here; with no arguments at all, year stays null and the
            // toInt below throws.
            val yyyyMM = it.getString("yyyyMM")!!
            year = yyyyMM.substring(0, 4)
            month = yyyyMM.substring(4, 6)
        }

        this.view!!.findViewById<FontTextView>(R.id.tv_year)
            .text = year
        this.view!!.findViewById<FontTextView>(R.id.tv_month)
            .text = "${month}月"

        moodResponse = MoodResponse(year!!.toInt(), month!!.toInt())

        setupRecycler()

        LiveEventBus.get().with("refresh_event", RefreshEvent::class.java)
            .observe(
                this
            ) { event: RefreshEvent? ->
            if (event == null) return@observe
            when (event.refreshType) {
                // Type 5 reloads the month and resets the order to chronological; types 6, 7 and 8
                // affect only diaries in this month.
                5 -> loadMonth(false)

                6 -> addDiary(event.mDiary)
                7 -> updateDiary(event.mDiary)
                8 -> removeDiary(event.mDiary)
                // Sort order toggled for the month given in the event
                9 -> {
                    // Only the page whose year + month equals event.yyyyMM flips its order.
                    if (this@ViewpagerFragment.year + this@ViewpagerFragment.month == event.yyyyMM) {
                        sortByMood = !sortByMood
                        sortAndNotify()
                    }
                }
            }
        }

        LiveEventBus.get().with(
            "setting_change",
            SettingChangedEvent::class.java
        )
            .observe(
                this
            ) { event: SettingChangedEvent? ->
            if (event == null) return@observe
            when (event.type) {
                // Both the column count and the MoodAdapter flag follow pm.moodaCal, so the grid
                // is rebuilt before it is refilled.
                0 -> {
                    setupRecycler()
                    loadMonth(false)
                }

                1 -> {
                    loadMonth(false)
                }

                2 -> {
                    loadMonth(false)
                }

                4 -> {
                    FontUtils.applyTypeface(this@ViewpagerFragment.view, FontUtils.getTypeface(requireContext()))
                }

                5 -> {
                    // The flag is set on ForegroundImageView itself rather than this fragment, and
                    // the reload redraws the cells with it.
                    ForegroundImageView.foregroundEnabled = true
                    loadMonth(false)
                }

                6 -> {
                    ForegroundImageView.foregroundEnabled = false
                    loadMonth(false)
                }

                9 -> {
                    this@ViewpagerFragment.view?.findViewById<LinearLayoutSkin>(R.id.ll_container)
                        ?.applySkin()
                }

            }
        }
    }

    /**
     * The six listed labels map to columns 1 to 6, and any other label maps to 7.
     */
    private fun weekdayIndex(e: String) = when (e) {
        "周一" -> 1
        "周二" -> 2
        "周三" -> 3
        "周四" -> 4
        "周五" -> 5
        "周六" -> 6
        else -> 7
    }

    private fun loadMonth(sortByMood: Boolean) {
        this.sortByMood = sortByMood
        val yearValue = year!!.toInt()
        val monthValue = month!!.toInt()
        val diaries = DBManager.getInstance().select(
            DateUtils.getMonthStart(yearValue, monthValue),
            DateUtils.getMonthEnd(yearValue, monthValue),
        )

        if (sortByMood) {
            // Sorts by moodid and breaks ties by id: (moodid, id) pairs (2,5), (1,9), (2,3) become
            // (1,9), (2,3), (2,5).
            diaries.sortWith(compareBy(MoodIdSelector, IdSelector))
        } else {
            diaries.sortWith(DiaryIdComparator())
        }

        moodResponse!!.apply {
            originDiary = diaries
            val list = mutableListOf<MoodaDiary>()

            // In the seven-column grid, blank cells push the first shown day into its weekday
            // column; indexing throws if showingData is empty.
            if (pm.moodaCal) {
                showingData[0].let { item ->
                    val itemDay = item.id.toString()

                    DateUtils.format(
                        "yyyyMMddE",
                        dateFormat.parse(
                            itemDay
                        )
                    ).let {
                        // Placeholder cells so the first day lands in its weekday column
                        val index = weekdayIndex(DateUtils.getWeek(it))
                        // A weekday index n adds n − 1 cells, so 3 adds two and 7 adds six; the if
                        // guard keeps the do-while from adding one cell when the index is 1.
                        var preCount = index - 1
                        if (preCount > 0) {
                            do {
                                list.add(MoodaDiary(-2L))
                                preCount--
                            } while (preCount > 0)
                        }
                    }
                }
            }
            list.addAll(showingData)
            moodAdapter!!.setList(list)

            // The guide uses position showingData.size − 1, looked up after 300 ms; if no view is
            // bound there by then, nothing is shown.
            val showTutorialIndex = showingData.size - 1
            if (showGuide == 0L) {
                postDelayed(300L) {
                    moodAdapter!!.getViewByPosition(showTutorialIndex, R.id.img_mood)?.let {
                        GuideController.addGuide(it, "首先，选择记录的日期", 1)
                        GuideController.show()
                    }
                }
            }
        }
    }

    /**
     * Uses seven columns when pm.moodaCal is set and five otherwise; the grid cannot scroll.
     */
    private fun setupRecycler() {
        view?.findViewById<RecyclerView?>(R.id.recycler_view)?.layoutManager =
            MoodGridLayoutManager(
                requireContext(),
                if (pm.moodaCal) {
                    7
                } else {
                    5
                }
            )

        view?.findViewById<RecyclerView>(R.id.recycler_view)?.setHasFixedSize(true)

        moodAdapter = MoodAdapter(pm.moodaCal)

        // Positions past the end are logged and ignored, and cells with moodid −2 do nothing.
        // Empty moods post their day's id as an EmptyMoodClickEvent instead of opening the detail
        // screen.
        moodAdapter?.setOnItemClickListener { _, _, i ->
            if (moodAdapter!!.itemCount <= i) {
                log("数据 越界")
                return@setOnItemClickListener
            }
            val item = moodAdapter!!.getItem(i)
            if (item.moodid == -2L) return@setOnItemClickListener

            if (item.isEmptyMood) {
                val event = EmptyMoodClickEvent(item.id)
                LiveEventBus.get().with("empty_mood_click", EmptyMoodClickEvent::class.java)
                    .post(event)
                return@setOnItemClickListener
            }

            val parameter = MoodParameter()
            parameter.diaryId = item.id

            val parentFragment = parentFragment
            // The moodid is sent only while the parent MoodFragment reports isWaiting.
            if (parentFragment is MoodFragment) {
                if (parentFragment.isWaiting()) {
                    parameter.moodId = item.moodid
                }
            }
            ScanMoodDetailActivity.start(requireActivity(), parameter)
        }

        view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = moodAdapter
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.isEnabled = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadMonth(false)
    }

    /**
     * Resorts the adapter's list in place and redraws it all. Only the sign of the key difference
     * is returned, so keys 7 and 3 give 1. Mood order has no id tie-break here, so the stable
     * sortWith keeps cells with equal moodids in their current order.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun sortAndNotify() {
        val adapter = moodAdapter!!
        adapter.data.sortWith { a: MoodaDiary, b: MoodaDiary ->
            val keyA = if (sortByMood) a.moodid else a.id
            val keyB = if (sortByMood) b.moodid else b.id
            val diff = keyA - keyB
            when {
                diff > 0L -> 1
                diff < 0L -> -1
                else -> 0
            }
        }
        adapter.notifyDataSetChanged()
    }
}
