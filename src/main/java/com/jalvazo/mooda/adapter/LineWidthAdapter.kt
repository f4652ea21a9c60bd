/*
 * Shows one row per LineWidth value as a square sized to that width, and paints the row whose
 * width equals the stored `width` in the highlight color. A click passes the new width to the
 * optional listener, stores it, then rebinds every row so the highlight moves.
 */
package com.jalvazo.mooda.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.mooda.data.LineWidth
import com.miroto.mumulibrary.R
import com.miroto.mumulibrary.extentions.getColor
import com.miroto.mumulibrary.extentions.setThrottledClick

/**
 * `width` is the selected value, compared directly with LineWidth.width; if it matches no enum
 * value, no row is highlighted.
 */
class LineWidthAdapter(private val mContext: Context, private var width: Int) : RecyclerView.Adapter<LineWidthAdapter.MyHolder>() {
    /**
     * The enum order fixes the row order, and adapter positions index straight into this array.
     */
    private val lineWidths = LineWidth.values()
    private var mListener: OnLineWidthSelectListener? = null

    interface OnLineWidthSelectListener {
        fun onWidthSelected(width: Int)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyHolder {
        return LayoutInflater.from(mContext).inflate(com.jalvazo.mooda.R.layout.item_line_width, viewGroup, false).let {
            MyHolder(this, it)
        }
    }

    override fun getItemCount(): Int {
        return lineWidths.size
    }

    inner class MyHolder(adapter: LineWidthAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
        var widthView: TextView = itemView.findViewById(com.jalvazo.mooda.R.id.item_line_width_tv_width)
        fun setLineWidth(lineWidth: LineWidth) {
            // The item is a square whose side, in pixels, is the enum's width, centered in its
            // LinearLayout parent.
            val layoutParams = LinearLayout.LayoutParams(lineWidth.width,lineWidth.width)
            layoutParams.gravity = Gravity.CENTER
            widthView.layoutParams = layoutParams
        }
    }

    private fun onWidthClicked(pos: Int, view: View) {
        // With no listener the selection still updates locally.
        if (mListener != null) {
            mListener!!.onWidthSelected(lineWidths[pos].width)
        }
        width = lineWidths[pos].width
        // A full refresh is used because both the old and the new selected rows must repaint.
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(myHolder: MyHolder, position: Int) {
        myHolder.setLineWidth(lineWidths[position])
        val background = myHolder.widthView.background as GradientDrawable
        // Example: if `width` equals lineWidths[2].width, only row 2 gets subject_color and every
        // other row is black.
        background.setColor(getColor(if (width == lineWidths[position].width) R.color.subject_color else android.R.color.black))
        myHolder.itemView.setThrottledClick {
            onWidthClicked(position, it)
        }
    }

    fun setOnLineWidthSelectListener(listener: OnLineWidthSelectListener) {
        mListener = listener
    }
}
