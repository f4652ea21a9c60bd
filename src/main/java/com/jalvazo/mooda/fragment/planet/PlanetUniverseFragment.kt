/*
 * Shows diary entries as mood-icon planets in a SoulPlanetsView, for one month, one year or all
 * entries, depending on the stored planet_show_type value (0, 1 or any other). The period on
 * screen lives in calendar, is saved to and read back from SPDefault properties, and is clamped
 * between the earliest diary month and the current month. Each refresh queries DBManager and caps
 * the list at 150 by sampling. loadPlanetData then resolves icons from an in-memory cache or
 * MoodaController and hands bitmaps and diaries to the adapter in matching order. Refresh runs on
 * view creation, resume, reshow, arrow clicks and the refresh_planet_universe event.
 */
package com.jalvazo.mooda.fragment.planet

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.mooda.R
import com.jalvazo.mooda.activity.EditMoodActivity
import com.jalvazo.mooda.adapter.DairyPlanetAdapter
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.data.response.EditMoodParameter
import com.jalvazo.mooda.utils.DateUtils
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.dpToPx
import com.miroto.mumulibrary.extentions.logError
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.utils.ViewUtils
import com.miroto.utillibrary.util.VideoRecorder
import com.jalvazo.mooda.recorder.GifRecorder
import me.ixrotia.soulplanet.view.SoulPlanetsView
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class PlanetUniverseFragment : Fragment() {

    private lateinit var adapter: DairyPlanetAdapter

    /**
     * The budget is an eighth of the heap limit, in kilobytes to match BitmapCache.sizeOf; for
     * example, a 256 MB limit gives 262144 / 8 = 32768 KB of icons.
     */
    private val imageCache by lazy {
        BitmapCache((Runtime.getRuntime().maxMemory() / 1024).toInt() / 8)
    }
    /**
     * Period on screen; syncCalendarFromSp and applyYearMonth set it to day 1, and it is replaced
     * with the current time if the argument month fails to parse.
     */
    private var calendar = Calendar.getInstance()

    /**
     * Navigable bounds as yyyyMM numbers, such as 202311; filled by initDisplayRange, which has to
     * run before refresh reads them.
     */
    private var minDisplayYearMonth: Long = 0L
    private var maxDisplayYearMonth: Long = 0L
    /**
     * Bumped by each loadPlanetData call; icon callbacks compare their captured value against it
     * and discard results from an older load.
     */
    private var refreshGeneration: Int = 0


    /**
     * Persisted viewing year and 0-based Calendar.MONTH; the defaults are the current year and
     * month at the time the fragment instance is created.
     */
    private var planetCalendarYear by SPDefault(
        PlanetCalendarYearKeyProvider("planet_calendar_year"),
        Int::class.javaObjectType,
        Calendar.getInstance().get(Calendar.YEAR)
    )
    private var planetCalendarMonth by SPDefault(
        PlanetCalendarMonthKeyProvider("planet_calendar_month"),
        Int::class.javaObjectType,
        Calendar.getInstance().get(Calendar.MONTH)
    )

    /**
     * Diaries behind the planets, in the same order as the adapter's items so a tag-click position
     * maps back to its diary; refresh fills it and dispatchIfReady replaces it with the entries
     * that received a bitmap.
     */
    private val myDiaries = mutableListOf<MoodaDiary>()

    /**
     * Lazy because rl_container needs the inflated view; records the container for 10 000 ms into
     * planet_universe.gif in the app's external files directory and shows the path when finished.
     */
    private val gifRecorder by lazy {
        GifRecorder(rl_container, 10_000L, 8,
            File(requireContext().getExternalFilesDir(null), "planet_universe.gif"),
            onFinish = { file ->
                showText("GIF已生成: ${file.absolutePath}", 0)
            }
        )
    }

    /**
     * Same lazy setup for video: 30 fps for 10 000 ms into planet_universe.mp4;
     * btn_create_video_finish calls stopRecording on it.
     */
    private val videoRecorder by lazy {
        VideoRecorder(
            container = rl_container,
            outputFile = File(requireContext().getExternalFilesDir(null), "planet_universe.mp4"),
            frameRate = 30,
            duration = 10_000L,
            onFinish = { file -> showText("录制完成：${file.absolutePath}", 1) }
        )
    }

    /**
     * Moves calendar to a yyyyMM value: 202403 gives year 2024, MONTH 2 (March) and day 1. The
     * value needs at least six digits.
     */
    private fun applyYearMonth(ym: Long) {
        val s = ym.toString()
        calendar.set(Calendar.YEAR, s.substring(0, 4).toInt())
        calendar.set(Calendar.MONTH, s.substring(4, 6).toInt() - 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * Inverse of applyYearMonth: March 2024 is MONTH 2, plus 1, formatted as 202403. Zero-padding
     * keeps numeric order equal to month order, which the range checks depend on.
     */
    private fun currentCalendarYearMonth(): Long =
        "%04d%02d".format(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1
        ).toLong()

    /**
     * The lower bound is the month of the earliest diary from DBManager.min(), taking the first
     * six characters of its converted date as yyyyMM. If the query throws or returns null, both
     * bounds become the current month. The upper bound is the current month, so navigation never
     * passes it.
     */
    private fun initDisplayRange() {
        val earliest = runCatching { DBManager.getInstance().min() }.getOrNull()

        minDisplayYearMonth = if (earliest != null) {
            DateUtils.idToDate(earliest.id).toString().substring(0, 6).toLong()
        } else {
            DateUtils.today().toString().substring(0, 6).toLong()
        }
        maxDisplayYearMonth = DateUtils.today().toString().substring(0, 6).toLong()
    }

    /**
     * Pairs each diary in myDiaries with its mood, dropping diaries whose mood is not found. It
     * then collects one icon per pair into orderedBitmaps by index, so loads that finish out of
     * order still land in diary order.
     */
    private fun loadPlanetData() {
        val generation = ++refreshGeneration
        val diariesWithMood = myDiaries.mapNotNull { diary ->
            DBManager.getInstance().selectMood(diary.moodid)?.let { mood ->
                Pair(diary, mood)
            }
        }

        // With nothing to draw, the adapter is cleared right away, because no icon would ever
        // reach dispatchIfReady.
        if (diariesWithMood.isEmpty()) {
            adapter.setPlanetData(emptyList(), emptyList())
            return
        }

        // Icons are requested at 60 dp, converted to pixels for this screen.
        val targetSize = 60f.dpToPx
        val orderedBitmaps = arrayOfNulls<Bitmap>(diariesWithMood.size)
        // Countdown of icons still to arrive; each cache hit or accepted callback lowers it once.
        // With 3 pairs, 2 of them cached, it goes 3, 2, 1 at once and reaches 0 when the third
        // load returns.
        var pending = diariesWithMood.size

        // Publishes only when the last icon is in, this load is still the newest and the fragment
        // is attached, so a stale or detached load never touches the adapter.
        fun dispatchIfReady() {
            pending--
            if (pending != 0 || generation != refreshGeneration || !isAdded) return
            val diaries = ArrayList<MoodaDiary>(diariesWithMood.size)
            val bitmaps = ArrayList<Bitmap>(diariesWithMood.size)
            for (i in diariesWithMood.indices) {
                // Skipping empty slots keeps diaries and bitmaps the same length and
                // index-aligned.
                val bmp = orderedBitmaps[i] ?: continue
                diaries.add(diariesWithMood[i].first)
                bitmaps.add(bmp)
            }
            // myDiaries is replaced with the filtered list so planet positions and tag-click
            // positions stay aligned.
            myDiaries.clear()
            myDiaries.addAll(diaries)
            adapter.setPlanetData(bitmaps, diaries)
        }

        diariesWithMood.forEachIndexed { index, (_, mood) ->
            val key = mood.getIconPath()
            // Cache hits resolve synchronously; if every icon is cached, dispatch happens before
            // loadPlanetData returns.
            val cached = imageCache[key]
            if (cached != null) {
                orderedBitmaps[index] = cached
                dispatchIfReady()
                return@forEachIndexed
            }

            // A result that arrives after a newer load started, or after detach, is dropped
            // without being cached or counted; otherwise the bitmap is cached under the path the
            // callback passes back.
            MoodaController.loadMoodIconBitmapWithKey(
                requireContext(),
                mood,
                key,
                targetSize,
                targetSize
            ) { path, bitmap ->
                if (generation == refreshGeneration && isAdded) {
                    imageCache.put(path as String, bitmap)
                    orderedBitmaps[index] = bitmap
                    dispatchIfReady()
                }
            }
        }
    }

    /**
     * Each view accessor here looks its view up on every access through requireView(), which
     * throws when there is no view, so they work only while the fragment's view exists.
     */
    private val ll_bottom: LinearLayout get() = requireView().findViewById(R.id.ll_bottom)

    private val rl_container: RelativeLayout get() = requireView().findViewById(R.id.rl_container)

    private val planet_universe_btn_pre: ImageView
        get() = requireView().findViewById(
            R.id.planet_universe_btn_pre
        )
    private val planet_universe_btn_next: ImageView
        get() = requireView().findViewById(
            R.id.planet_universe_btn_next
        )
    private val planet_universe_planet: SoulPlanetsView
        get() = requireView().findViewById(
            R.id.planet_universe_planet
        )
    private val planet_universe_tv_emj_cnt: TextView
        get() = requireView().findViewById(
            R.id.planet_universe_tv_emj_cnt
        )
    private val planet_universe_tv_empty_hint: TextView
        get() = requireView().findViewById(
            R.id.planet_universe_tv_empty_hint
        )

    private val planet_universe_tv_year: TextView
        get() = requireView().findViewById(
            R.id.planet_universe_tv_year
        )

    private val btn_create_gif: Button
        get() = requireView().findViewById(
            R.id.btn_create_gif
        )
    private val btn_create_video: Button
        get() = requireView().findViewById(
            R.id.btn_create_video
        )
    private val btn_create_video_finish: Button
        get() = requireView().findViewById(
            R.id.btn_create_video_finish
        )

    private val ll_container: LinearLayout
        get() = requireView().findViewById(
            R.id.ll_container
        )


    /**
     * Plays shooting_star3.json with repeatCount 2, three runs in all;
     * ShootingStarAnimatorListener checks for that repeatCount at the end and switches once to
     * shooting_star.json.
     */
    private fun setLottieView(view: View) {
        val planetLottie: LottieAnimationView = view.findViewById(R.id.bg_plant)

        planetLottie.setAnimation("shooting_star3.json")
        planetLottie.repeatCount = 2
        planetLottie.repeatMode = ValueAnimator.RESTART

        planetLottie.playAnimation()
        planetLottie.addAnimatorListener(
            ShootingStarAnimatorListener(
                view = planetLottie,
            )
        )
    }

    /**
     * Writes the on-screen period to the stored properties; this must happen before a refresh,
     * because refresh starts by reading them back.
     */
    private fun saveCalendar() {
        planetCalendarYear = calendar.get(Calendar.YEAR)
        planetCalendarMonth = calendar.get(Calendar.MONTH)
    }

    /**
     * Reloads calendar from the stored year and month, on day 1; any calendar change not saved
     * with saveCalendar is lost at this point.
     */
    private fun syncCalendarFromSp() {
        calendar.set(Calendar.YEAR, planetCalendarYear)
        calendar.set(Calendar.MONTH, planetCalendarMonth)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * Rebuilds the page from the stored period: clamps it, sets the arrows and title, queries the
     * diaries for the mode, sets the count and empty hint, then starts loadPlanetData. showType 0
     * is month view, 1 is year view, and any other value shows all diaries.
     */
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    private fun refresh() {
        syncCalendarFromSp()
        // 月 年 箭头是否可用
        val showType: Int by SPDefault(
            ShowTypeKeyProviderThree("planet_show_type"), Int::class.javaObjectType, 0
        )
        var isPreArrowEnabled: Boolean // 上一个
        var isNextArrowEnabled: Boolean // 下一个

        when (showType) {
            0 -> {
                // A stored month outside the range is pulled in: with bounds 202301 and 202406, a
                // stored 202412 becomes 202406 and calendar moves there; this clamp is not written
                // back with saveCalendar.
                val currentYearMonth = currentCalendarYearMonth()
                    .coerceAtLeast(minDisplayYearMonth)
                    .coerceAtMost(maxDisplayYearMonth)
                if (currentYearMonth != currentCalendarYearMonth()) {
                    applyYearMonth(currentYearMonth)
                }
                isPreArrowEnabled = currentCalendarYearMonth() > minDisplayYearMonth
                isNextArrowEnabled = currentCalendarYearMonth() < maxDisplayYearMonth
            }

            else -> {
                // Year view clamps by the year part of the bounds, so 202311 gives 2023.
                val minYear = minDisplayYearMonth.toString().substring(0, 4).toInt()
                val maxYear = maxDisplayYearMonth.toString().substring(0, 4).toInt()
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR).coerceIn(minYear, maxYear))
                isPreArrowEnabled = calendar.get(Calendar.YEAR) > minYear
                isNextArrowEnabled = calendar.get(Calendar.YEAR) < maxYear
            }
        }

        // An arrow at a bound is dimmed to 35% opacity and disabled.
        planet_universe_btn_pre.alpha = if (isPreArrowEnabled) 1f else 0.35f
        planet_universe_btn_pre.isEnabled = isPreArrowEnabled
        planet_universe_btn_next.alpha = if (isNextArrowEnabled) 1f else 0.35f
        planet_universe_btn_next.isEnabled = isNextArrowEnabled

        // 更新年份显示
        planet_universe_tv_year.text = when (showType) {
            0 -> SimpleDateFormat("yyyy年MM月").format(calendar.time)
            else -> SimpleDateFormat("yyyy年").format(calendar.time)
        }

        // Cleared first so an empty query leaves no planets from the previous period.
        adapter.clearPlanetData()
        myDiaries.clear()

        val cnt = when (showType) {
            1 -> {
                ll_container.visibility = View.VISIBLE
                val year = calendar.get(Calendar.YEAR).toString()
                // Bounds are yyyyMMdd numbers: for 2024 the query covers 20240101 to 20241231.
                val beginTime = "${year}0101".toLong()
                val endTime = "${year}1231".toLong()
                val all = DBManager.getInstance().select(beginTime, endTime)
                // Above 150 diaries only a sample is drawn, but the full count is still returned
                // for the counter.
                if (all.count() > 150) {
                    myDiaries.addAll(sampleDiaries(all, 150))
                } else {
                    myDiaries.addAll(all)
                }
                all.count()
            }

            0 -> {
                ll_container.visibility = View.VISIBLE
                val month = calendar.get(Calendar.MONTH) + 1
                // The month is zero-padded: March 2024 gives 202403, so the range is 20240301 to
                // 20240331; day 31 works as a numeric upper bound for shorter months too.
                val date = "" + calendar.get(Calendar.YEAR) + if (month >= 10) month else "0$month"
                val beginTime = (date + "01").toLong()
                val endTime = (date + "31").toLong()
                val all = DBManager.getInstance().select(beginTime, endTime)
                if (all.count() > 150) {
                    myDiaries.addAll(sampleDiaries(all, 150))
                } else {
                    myDiaries.addAll(all)
                }
                all.count()
            }

            else -> {
                // All-entries mode hides ll_container and reads every diary.
                ll_container.visibility = View.GONE
                val all = DBManager.getInstance().selectAll()
                if (all.count() > 150) {
                    myDiaries.addAll(sampleDiaries(all, 150))
                } else {
                    myDiaries.addAll(all)
                }
                all.count()
            }
        }

        if (cnt > 0) {
            planet_universe_tv_empty_hint.visibility = View.INVISIBLE
        } else {
            planet_universe_tv_empty_hint.visibility = View.VISIBLE
            // With no diaries, a period later than the current moment gets the fixed future text;
            // otherwise the hint shows the period label.
            if (calendar.time > Date()) {
                planet_universe_tv_empty_hint.text = "未来可期"
            } else {
                planet_universe_tv_empty_hint.text = when (showType) {
                    0 -> SimpleDateFormat("yyyy年MM月").format(calendar.time)
                    else -> SimpleDateFormat("yyyy年").format(calendar.time)
                }
            }
        }

        planet_universe_tv_emj_cnt.text = cnt.toString()

        val planet_universe_tv_mood: TextView = requireView().findViewById(
            R.id.planet_universe_tv_mood
        )
        // Above 150 diaries, the label notes that only 150 planets are shown.
        planet_universe_tv_mood.text = if (cnt > 150) {
            "个心情 · 已为你呈现 ${150} 颗代表星球"
        } else {
            "个心情"
        }
        // 加载心情图标
        loadPlanetData()
    }

    /**
     * Keeps the highest-id half, then picks the rest at even steps through the remainder. For 400
     * diaries and maxCount 150: the top 75 ids, then 325 remain, step about 4.33, indices 0, 4, 8,
     * 13 and so on up to 320; the result is sorted by id descending.
     */
    private fun sampleDiaries(all: List<MoodaDiary>, maxCount: Int): List<MoodaDiary> {
        if (all.size <= maxCount) return all

        val recentCount = maxCount / 2
        val sampledCount = maxCount - recentCount
        val sortedAll = all.sortedByDescending { it.id }

        val result = mutableListOf<MoodaDiary>()
        result.addAll(sortedAll.take(recentCount))

        val remaining = sortedAll.drop(recentCount)
        val step = remaining.size.toFloat() / sampledCount
        for (i in 0 until sampledCount) {
            // The cap keeps float rounding from pushing the index past the end.
            val index = (i * step).toInt().coerceAtMost(remaining.size - 1)
            result.add(remaining[index])
        }

        return result.sortedByDescending { it.id }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_planet_universe, container, false)
    }

    /**
     * Refreshes whenever the fragment is shown again after being hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refresh()
        }
    }

    /**
     * Also refreshes on every resume, so on first display refresh runs in onViewCreated and then
     * again here.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * Order matters: initDisplayRange and the adapter must be set before the first refresh, and
     * the argument month must be saved before it so that refresh picks it up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLottieView(view)
        initDisplayRange()

        adapter = DairyPlanetAdapter()
        planet_universe_planet.setAdapter(adapter)

        // position indexes myDiaries, which dispatchIfReady keeps in adapter order; any exception
        // while opening the editor is logged and the click is ignored.
        planet_universe_planet.setOnTagClickListener { _, _, position ->
            try {
                val moodaDiary: MoodaDiary = myDiaries[position]
                val parameter = EditMoodParameter()
                parameter.setDiary(moodaDiary).setPageType(EditMoodParameter.PAGE_SHARE)
                EditMoodActivity.start(requireActivity(), parameter)
            } catch (e: Exception) {
                e.logError()
            }
        }

        // Month view steps back one month if above the lower bound, then clamps, so 202401 with
        // bound 202311 goes to 202312; year view steps one year. The period is then saved, the
        // event is posted and the page is rebuilt.
        planet_universe_btn_pre.setThrottledClick {
            val showType: Int by SPDefault(
                ShowTypeKeyProviderOne("planet_show_type"), Int::class.javaObjectType, 0
            )
            when (showType) {
                0 -> {
                    if (currentCalendarYearMonth() > minDisplayYearMonth) {
                        calendar.add(Calendar.MONTH, -1)
                        if (currentCalendarYearMonth() < minDisplayYearMonth) {
                            applyYearMonth(minDisplayYearMonth)
                        }
                    }
                }

                else -> {
                    val minYear = minDisplayYearMonth.toString().substring(0, 4).toInt()
                    if (calendar.get(Calendar.YEAR) > minYear) {
                        calendar.add(Calendar.YEAR, -1)
                        if (calendar.get(Calendar.YEAR) < minYear) {
                            calendar.set(Calendar.YEAR, minYear)
                        }
                    }
                }
            }
            saveCalendar()
            // This fragment's own observer of the key also calls refresh when it receives true.
            LiveEventBus.get().with("refresh_planet_universe", Boolean::class.javaObjectType).set(true)
            refresh()
        }

        // Mirror of the previous arrow: one month or one year forward, up to the upper bound.
        planet_universe_btn_next.setThrottledClick {
            val showType: Int by SPDefault(
                ShowTypeKeyProviderTwo("planet_show_type"), Int::class.javaObjectType, 0
            )
            when (showType) {
                0 -> {
                    if (currentCalendarYearMonth() < maxDisplayYearMonth) {
                        calendar.add(Calendar.MONTH, 1)
                        if (currentCalendarYearMonth() > maxDisplayYearMonth) {
                            applyYearMonth(maxDisplayYearMonth)
                        }
                    }
                }

                else -> {
                    val maxYear = maxDisplayYearMonth.toString().substring(0, 4).toInt()
                    if (calendar.get(Calendar.YEAR) < maxYear) {
                        calendar.add(Calendar.YEAR, 1)
                        if (calendar.get(Calendar.YEAR) > maxYear) {
                            calendar.set(Calendar.YEAR, maxYear)
                        }
                    }
                }
            }
            saveCalendar()
            LiveEventBus.get().with("refresh_planet_universe", Boolean::class.javaObjectType).set(true)
            refresh()
        }

        // An argument such as 202405 opens May 2024 (MONTH 4) and is saved so that refresh keeps
        // it; it is applied again each time the view is recreated. A short or non-numeric value
        // throws, calendar resets to now and the stored period is used instead.
        val yearMonth = arguments?.getString(YEAR_MONTH)
        if (!yearMonth.isNullOrEmpty()) {
            try {
                val mYear = yearMonth.substring(0, 4).toInt()
                val mMonth = yearMonth.substring(4, 6).toInt()
                calendar.set(Calendar.YEAR, mYear)
                calendar.set(Calendar.MONTH, mMonth - 1)
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                // refresh() reads the month back from the stored values.
                saveCalendar()
            } catch (e: Exception) {
                calendar = Calendar.getInstance()
                e.logError()
            }
        }

        // Tied to viewLifecycleOwner, so the observer goes away with the view; only true values
        // trigger a refresh.
        LiveEventBus
            .get()
            .with("refresh_planet_universe", Boolean::class.javaObjectType) // 指定key,type
            .observe(viewLifecycleOwner) {
                // 进行观察事件发出后
                if (it == true) {
                    refresh()
                }
            }

        refresh()

        ViewUtils.applyBottomInset(ll_bottom)

        // The recorders are built on the first click, when the view already exists.
        btn_create_gif.setThrottledClick {
            gifRecorder.startRecording()
        }

        btn_create_video.setThrottledClick {
            videoRecorder.startRecording()
        }

        btn_create_video_finish.setThrottledClick {
            videoRecorder.stopRecording()
        }
    }

    companion object {
        const val YEAR_MONTH = "year_month"
        /**
         * Stores date under YEAR_MONTH; onViewCreated reads its first six characters as yyyyMM,
         * and a null or empty value leaves the stored period in place.
         */
        fun newInstance(date: String?): PlanetUniverseFragment {
            val args = Bundle()
            args.putString(YEAR_MONTH, date)
            val fragment = PlanetUniverseFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
