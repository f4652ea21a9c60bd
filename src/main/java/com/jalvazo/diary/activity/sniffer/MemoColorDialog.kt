/*
 * Shows a modal color picker: a three-row, horizontally scrolling grid of colors loaded from a
 * string-array resource. The last tapped color is kept in a local variable and passed to
 * onSelected when the positive button is pressed. The negative button calls onRemoved instead.
 * Nothing is reported until a button is pressed.
 */
package com.jalvazo.diary.activity.sniffer

import android.app.Activity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.*
import com.afollestad.materialdialogs.customview.customView
import com.drakeet.multitype.MultiTypeAdapter
import com.jalvazo.diary.R
import com.jalvazo.time.provider.ColorItemBinder
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.util.ItemList

@StabilityInferred(parameters = 1)
object MemoColorDialog {

    fun show(
        activity: Activity,
        selectedColor: String,
        onSelected: (String) -> Unit,
        onRemoved: () -> Unit,
    ) {
        val contentView = activity.layoutInflater.inflate(R.layout.dialog_choose_memo_color, null)
        val rvColors = contentView.findViewById<RecyclerView>(R.id.rv_colors)
        val colors = ItemList(activity.resources.getStringArray(R.array.array_colors3).asList())
        // With HORIZONTAL orientation, the span count of 3 is the number of rows, so the grid
        // grows sideways.
        rvColors.layoutManager = GridLayoutManager(activity, 3, RecyclerView.HORIZONTAL, false)

        val adapter = MultiTypeAdapter(colors)
        // Starts as the incoming color, so confirming without tapping returns selectedColor
        // unchanged.
        var pickedColor = selectedColor
        val colorBinder = ColorItemBinder(activity) { position, color ->
            pickedColor = color
            adapter.notifyDataSetChanged()
        }
        colorBinder.setSelectedColor(selectedColor)
        adapter.register(String::class.java, colorBinder)
        rvColors.adapter = adapter

        val typeface = FontUtils.getTypeface(activity)
        // The dialog is not cancelable, so a back press or an outside tap leaves it open and only
        // a button closes it.
        MaterialDialog(activity)
            .customView(null, contentView, true)
            .title(null, "选择颜色")
            .positiveButton(null, "确定") { onSelected(pickedColor) }
            .negativeButton(null, "移除") { onRemoved() }
            .cancelable(false)
            .apply { FontUtils.applyTypeface(view, typeface) }
            .show()
    }
}
