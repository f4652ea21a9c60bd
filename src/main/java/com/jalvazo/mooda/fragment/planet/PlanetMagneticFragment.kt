/*
 * Keeps a Calendar for the shown month, which the previous and next buttons move. Each refresh
 * reads the per-group diary counts for that month from DBManager and shows their total. It then
 * clears the field and, once the field is laid out, adds one round label per group. Refresh also
 * runs when a hidden fragment is shown again, so data changed in the meantime appears.
 */
package com.jalvazo.mooda.fragment.planet

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jalvazo.mooda.R
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.utils.DateUtils
import com.miroto.mumulibrary.extentions.dpToPx
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.utils.ColorUtils
import java.util.Calendar

/**
 * The mood field of a month: each mood group with diaries that month is a magnet, placed by its
 * joy (x) and energy (y) values and sized by how many diaries it holds.
 */
class PlanetMagneticFragment : Fragment() {
    /**
     * Starts at the current month and changes only through the buttons' month arithmetic.
     */
    private val calendar = Calendar.getInstance()

    companion object {
        fun newInstance() = PlanetMagneticFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_planet_magnetic, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.magnetic_btn_pre).setThrottledClick {
            // Calendar.add rolls over the year: January minus one month is December of the year
            // before.
            calendar.add(Calendar.MONTH, -1)
            refresh()
        }
        view.findViewById<View>(R.id.magnetic_btn_next).setThrottledClick {
            calendar.add(Calendar.MONTH, 1)
            refresh()
        }
        refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The view must exist because refresh calls requireView.
        if (!hidden && view != null) refresh()
    }

    private fun refresh() {
        val root = requireView()
        val year = calendar.get(Calendar.YEAR)
        // Calendar months are 0-based, while DateUtils and the label take 1 to 12.
        val month = calendar.get(Calendar.MONTH) + 1
        root.findViewById<TextView>(R.id.magnetic_tv_year).text = "${year}年${month}月"
        val counts = DBManager.getInstance().selectMoodGroupCountsByDateRange(
            DateUtils.getMonthStart(year, month), DateUtils.getMonthEnd(year, month)
        )
        root.findViewById<TextView>(R.id.magnetic_tv_cnt).text = counts.values.sum().toString()
        val field = root.findViewById<FrameLayout>(R.id.magnetic_field_view)
        field.removeAllViews()
        // Placement needs the field's width and height, which are known only after layout, so
        // adding the magnets is posted.
        field.post {
            // A group id with no stored group is skipped, but its diaries still count in the total
            // shown above.
            counts.forEach { (groupId, count) ->
                val group = DBManager.getInstance().selectMoodGroup(groupId) ?: return@forEach
                // The diameter grows by 6 dp per diary, counting at most 10 diaries: 3 diaries
                // give 54 dp and 20 give 96 dp.
                val size = dpToPx(36f + minOf(count, 10) * 6f)
                val magnet = TextView(requireContext()).apply {
                    text = group.name
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(ColorUtils.parseColor(group.color, Color.GRAY))
                    }
                }
                // Joy and energy run from -5 to 5 across and up the field.
                val x = (group.joyScaleX + 5) / 10 * (field.width - size)
                // Energy is flipped so that higher values sit nearer the top; energy 5 gives y =
                // 0.
                val y = (5 - group.feelScaleY) / 10 * (field.height - size)
                field.addView(magnet, FrameLayout.LayoutParams(size, size).apply {
                    leftMargin = x.toInt()
                    topMargin = y.toInt()
                })
            }
        }
    }
}
