/*
 * Binds MoodaDiary entries into mood cells in one of two modes. In weekday mode, the first seven
 * positions get a header label and each cell shows its solar day and lunar text, both taken from
 * the digits of the diary id. Those texts are colored by the period marker stored for that id. A
 * placeholder entry with moodid -2 stays invisible and skips everything after it. Otherwise both
 * modes end by setting the mood foreground. setMarkers only swaps the map, so rows already on
 * screen keep their colors until they are rebound.
 */
package com.jalvazo.mooda.adapter

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.LunarCalendar
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.mooda.R
import com.jalvazo.mooda.period.PeriodDayMarker
import com.jalvazo.mooda.widget.foreground.ForegroundImageView
import com.miroto.mumulibrary.extentions.dpToPx
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.view.FontTextView

class MoodAdapter(val showWeekdays: Boolean) : BaseQuickAdapter<MoodaDiary, BaseViewHolder>(R.layout.adapter_mood_item_mood) {
    /**
     * Keyed by the same Long as MoodaDiary.id and looked up per cell in convert.
     */
    private var markers: Map<Long, PeriodDayMarker> = emptyMap()

    /**
     * Triggers no refresh; the caller must notify the adapter for visible rows to pick up new
     * colors.
     */
    fun setMarkers(markers: Map<Long, PeriodDayMarker>) {
        this.markers = markers
    }

    override fun convert(holder: BaseViewHolder, item: MoodaDiary) {
        val iv = holder.getView<ForegroundImageView>(R.id.img_mood)
        val ll = holder.getView<FontTextView>(R.id.ftv_week)
        val llContainer = holder.getView<LinearLayout>(R.id.ll_container)
        // Holders are reused, so each bind first restores a visible, cleared image with the header
        // and day container hidden.
        iv.visibility = View.VISIBLE
        iv.setImageDrawable(null)
        iv.setForeground(null)
        ll.visibility = View.GONE
        llContainer.visibility = View.GONE
        if (showWeekdays) {
            // Only positions 0 to 6 get a label; any later position keeps the header hidden from
            // the reset above.
            when (holder.adapterPosition) {
                0 -> {
                    ll.text = "周一"
                    ll.visibility = View.VISIBLE
                }

                1 -> {
                    ll.text = "周二"
                    ll.visibility = View.VISIBLE
                }

                2 -> {
                    ll.text = "周三"
                    ll.visibility = View.VISIBLE
                }

                3 -> {
                    ll.text = "周四"
                    ll.visibility = View.VISIBLE
                }

                4 -> {
                    ll.text = "周五"
                    ll.visibility = View.VISIBLE
                }

                5 -> {
                    ll.text = "周六"
                    ll.visibility = View.VISIBLE
                }

                6 -> {
                    ll.text = "周日"
                    ll.visibility = View.VISIBLE
                }
            }
            // The existing params are edited in place to 40dp by 40dp.
            val params = iv.layoutParams as LinearLayout.LayoutParams
            params.width = dpToPx(40f)
            params.height = dpToPx(40f)
            // The placeholder is INVISIBLE rather than GONE, so it still takes up its cell; the
            // return skips the day texts and the foreground.
            if (item.moodid == -2L) {
                iv.visibility = View.INVISIBLE
                return
            }
            val tvDay = holder.getView<FontTextView>(R.id.ftv_day)
            // The id's digits are read as year (chars 0-3), month (4-5) and day (6-7), so the id
            // must have at least eight digits.
            val day = item.id.toString()
            val year = day.substring(0, 4).toInt()
            val mounth = day.substring(4, 6).toInt()
            val todayNum = day.substring(6, 8).toInt()
            tvDay.text = todayNum.toString()
            val tvOldDay = holder.getView<FontTextView>(R.id.ftv_old_day)
            // LunarCalendar is initialised with the current top activity before each lookup.
            LunarCalendar.init(
                ActivityStackManager.getTopActivity()
            )
            // Any failure in the lunar lookup leaves the lunar text empty instead of failing the
            // bind.
            tvOldDay.text = runCatching {
                LunarCalendar.getLunarText(year, mounth, todayNum)
            }.getOrDefault("")
            llContainer.visibility = View.VISIBLE
            applyMoodTextColor(tvDay, tvOldDay, markers[item.id])
        }
        // Empty moods always use foreground id -1 with the holiday flag off.
        if (item.isEmptyMood) {
            iv.setMoodForeground(-1L, false)
        } else {
            iv.setMoodForeground(item.moodid, item.isHoliday())
        }
    }

    /**
     * The day and lunar texts always share one color.
     */
    private fun applyMoodTextColor(tvDay: FontTextView, tvOldDay: FontTextView, marker: PeriodDayMarker?) {
        // 默认
        var color = ContextCompat.getColor(
            context,
            R.color.common_text_color
        )
        // A null marker or any other type value keeps the default color; period days get a
        // separate shade when predicted.
        when (marker?.typeValue) {
            PeriodDayMarker.TYPE_PERIOD -> {
                color = if (marker.isPredicted) Color.parseColor("#F4A6B8") else Color.parseColor("#E8899F") // 浅红
            }
            PeriodDayMarker.TYPE_OVULATION -> color = Color.parseColor("#B98BD4")
            PeriodDayMarker.TYPE_FERTILE -> color = Color.parseColor("#8EC9B6") // 浅绿
        }
        tvDay.setTextColor(color)
        tvOldDay.setTextColor(color)
    }
}
