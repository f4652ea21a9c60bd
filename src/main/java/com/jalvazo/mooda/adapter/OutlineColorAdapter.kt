/*
 * Shows every OutlineColor value as a colour swatch in a RecyclerView and marks one position as
 * selected. Tapping a swatch stores its position in selectedIndex and hands the swatch's resolved
 * colour int to the listener. The list is then rebound, so the marker moves to the new item. The
 * redraw runs inside the listener block, so it only happens while a listener is set.
 */
package com.jalvazo.mooda.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.mooda.R
import com.jalvazo.mooda.data.OutlineColor
import com.miroto.mumulibrary.extentions.color
import com.miroto.mumulibrary.extentions.dp
import com.miroto.mumulibrary.extentions.setThrottledClick

class OutlineColorAdapter(private val context: Context) : RecyclerView.Adapter<OutlineColorAdapter.MyHolder>() {
    private val colors = OutlineColor.values()
    /**
     * Starts at 0, so the first swatch shows the marker before any tap.
     */
    private var selectedIndex: Int = 0
    private var listener: OnOutlineColorSelectListener? = null

    inner class MyHolder(val adapter: OutlineColorAdapter, view: View) : RecyclerView.ViewHolder(view) {
        var colorView: TextView = view.findViewById(R.id.item_outline_color_tv_color)
        var selectView: View = view.findViewById(R.id.item_outline_color_img_select)

        fun bindColor(outlineColor: OutlineColor) {
            // Entries are matched by their colour value, not by enum identity: a swatch whose
            // colour equals OUTLINE_COLOR_0's gets a fixed literal fill, and every other entry is
            // filled with its colour resolved through the color extension.
            if (outlineColor.color == OutlineColor.OUTLINE_COLOR_0.color) {
                (colorView.background as GradientDrawable).setColor(Color.parseColor("#fff1f1e8"))
            } else {
                (colorView.background as GradientDrawable).setColor(
                    outlineColor.color.color
                )
            }

        }
    }

    interface OnOutlineColorSelectListener {
        fun onColorSelected(color: Int)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: MyHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.bindColor(colors[position])

        val marginHorizontal = 5.0f.dp
        //设置每个Item宽度
        val params = LinearLayout.LayoutParams(
            -2,
            -2
        )
        // Every item gets a 5dp left margin and only the last one also gets a 5dp right margin, so
        // neighbours are 5dp apart and both ends are padded; with 3 items, only position 2 has
        // margins on both sides.
        params.setMargins(marginHorizontal, 0, if (itemCount - 1 == position) marginHorizontal else 0, 0) //设置与左右item的间距

        holder.itemView.layoutParams = params //注入到ui中
        // INVISIBLE rather than GONE keeps the marker's space, so items do not change size when
        // the selection moves.
        holder.selectView.visibility = if (position != selectedIndex) View.INVISIBLE else View.VISIBLE

        //处理item本身的点击事件
        holder.itemView.setThrottledClick{ view ->
            selectedIndex = position
            // The position was captured at bind time. notifyDataSetChanged rebinds every item,
            // which hides the old marker and shows the new one.
            listener?.let {
                val color =   colors[selectedIndex].color.color
                it.onColorSelected(color)
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyHolder {
        return MyHolder(this, LayoutInflater.from(context).inflate(R.layout.item_outline_color, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    fun setOnOutlineColorSelectListener(listener: OnOutlineColorSelectListener?) {
        this.listener = listener
    }
}
