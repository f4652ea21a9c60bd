/*
 * Shows PaintColor.getPaintColorList() as columns, each with a top and a bottom colour cell. The
 * selection is the pair (selectedIndex, selectedPart), where part 0 means top and part 1 means
 * bottom; both values are passed in through the constructor. Tapping a cell updates the pair,
 * reports that cell's colour with applyColor=false, and redraws the list. applyColor() writes a
 * new colour into the selected cell of the held list, rebinds only that item, and reports it again
 * with applyColor=true.
 */
package com.jalvazo.mooda.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.mooda.R
import com.jalvazo.mooda.data.PaintColor
import com.miroto.mumulibrary.extentions.color
import com.miroto.mumulibrary.extentions.dp
import com.miroto.mumulibrary.extentions.setThrottledClick

/**
 * selectedIndex is used by applyColor() to index the list without a bounds check, so it must lie
 * within the list's range.
 */
class PaintColorAdapter(private val context: Context,private var selectedIndex:Int,private var selectedPart:Int) : RecyclerView.Adapter<PaintColorAdapter.MyHolder>() {
    private val paintColors = PaintColor.getPaintColorList()
    private var listener: OnPaintColorSelectListener? = null

    inner class MyHolder(adapter: PaintColorAdapter, view: View) : RecyclerView.ViewHolder(view) {
        var topColorView: TextView = view.findViewById<TextView>(R.id.item_paint_color_tv_color_top)
        var bottomColorView: TextView = view.findViewById<TextView>(R.id.item_paint_color_tv_color_bottom)
        var topRowView: View = view.findViewById<View>(R.id.item_paint_color_rl_top)
        var topSelectView: View = view.findViewById<View>(R.id.item_paint_color_img_select_top)
        var bottomRowView: View = view.findViewById<View>(R.id.item_paint_color_rl_bottom)
        var bottomSelectView: View = view.findViewById<View>(R.id.item_paint_color_img_select_bottom)

        /**
         * Both selection markers are filled with the platform darker_gray colour, resolved through
         * the color extension, whatever the cell colours are.
         */
        fun bindPaintColor(paintColor: PaintColor) {
            (topColorView.background as GradientDrawable).setColor(paintColor.topColor)
            (topSelectView.background as GradientDrawable).setColor(
                android.R.color.darker_gray.color
            )
            (bottomColorView.background as GradientDrawable).setColor(paintColor.bottomColor)
            (bottomSelectView.background as GradientDrawable).setColor(
                android.R.color.darker_gray.color
            )
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindPaintColor(paintColors[position])

        val marginHorizontal = 5.0f.dp
        //设置每个Item宽度
        val params = LinearLayout.LayoutParams(
            -2,
            -2
        )
        // Same rule as the outline swatches: every column gets a 5dp left margin, and only the
        // last column also gets a 5dp right margin.
        params.setMargins(marginHorizontal, 0, if (itemCount - 1 == position) marginHorizontal else 0, 0) //设置与左右item的间距

        // The same LayoutParams instance is given to both rows, so the top and bottom cells get
        // identical margins.
        holder.topRowView.layoutParams = params
        holder.bottomRowView.layoutParams = params

        // A marker shows only when both the index and the part match, so at most one cell in the
        // whole list is marked.
        holder.topSelectView.visibility =  if(position==selectedIndex && selectedPart ==0) View.VISIBLE else View.INVISIBLE
        holder.bottomSelectView.visibility = if(position == selectedIndex && selectedPart ==1) View.VISIBLE else View.INVISIBLE

        holder.topRowView.setThrottledClick {
            this@PaintColorAdapter.selectedIndex = position
            this@PaintColorAdapter.selectedPart = 0
            // false marks this report as a tap selection, as opposed to a colour edit from
            // applyColor().
            this.listener?.onPaintColorSelected(this.paintColors[position].topColor, this.selectedIndex, this.selectedPart,false)
            this.notifyDataSetChanged()
        }

        holder.bottomRowView.setThrottledClick {
            this@PaintColorAdapter.selectedIndex = position
            this@PaintColorAdapter.selectedPart = 1
            this.listener?.onPaintColorSelected(this.paintColors[position].bottomColor, selectedIndex, selectedPart,false)
            this.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyHolder {
        return MyHolder(this, LayoutInflater.from(context).inflate(R.layout.item_paint_color, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return paintColors.size
    }

    /**
     * A part other than 0 or 1 changes no colour, but the item is still rebound and the listener
     * is given the bottom colour.
     */
    fun applyColor(color: Int) {
        when (selectedPart) {
            0 -> {
                paintColors[selectedIndex].topColor = color
            }
            1 -> {
                paintColors[selectedIndex].bottomColor = color
            }
        }
        // Only the edited column is rebound. The selection itself does not change, so no other
        // item needs redrawing.
        this.notifyItemChanged(selectedIndex)
        // For selectedIndex 2 and part 1, entry 2's bottomColor becomes color, and the listener
        // receives (that colour, 2, 1, true).
        listener?.onPaintColorSelected(if(selectedPart ==0) paintColors[selectedIndex].topColor else paintColors[selectedIndex].bottomColor, selectedIndex, selectedPart,true)
    }

    fun setOnPaintColorSelectListener(onPaintColorSelectListener: OnPaintColorSelectListener) {
        this.listener = onPaintColorSelectListener
    }

    interface OnPaintColorSelectListener {
        fun onPaintColorSelected(color: Int, colorIndex: Int, part: Int, applyColor:Boolean)
    }



}
