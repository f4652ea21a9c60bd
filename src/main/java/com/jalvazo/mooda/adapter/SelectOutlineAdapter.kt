/*
 * Shows the image of each Outline value. A tap reports the tapped position to an
 * OutlineSelectDialog.OnOutlineSelectListener. No selection state is kept and nothing is redrawn
 * after a tap.
 */
package com.jalvazo.mooda.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.mooda.R
import com.jalvazo.mooda.data.Outline
import com.jalvazo.mooda.dialog.OutlineSelectDialog
import com.miroto.mumulibrary.extentions.setThrottledClick

class SelectOutlineAdapter(private val context: Context) : RecyclerView.Adapter<SelectOutlineAdapter.MyHolder>() {
    /**
     * The order of Outline.values() defines the positions, so the index passed to the listener
     * maps back to Outline.values()[index].
     */
    private val outlines = Outline.values()
    private var listener: OutlineSelectDialog.OnOutlineSelectListener? = null

    inner class MyHolder(val adapter: SelectOutlineAdapter, view: View) : RecyclerView.ViewHolder(view) {
        var emojiView: ImageView = view.findViewById(R.id.item_select_outline_img_emj)

        fun bindOutline(outline: Outline) {
            emojiView.setImageResource(outline.resId)
        }
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindOutline(outlines[position])
        holder.itemView.setThrottledClick {
            // The position is captured when the holder is bound. Nothing happens on a tap while no
            // listener is set.
            this.listener?.onOutlineSelected(position)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyHolder {
        return MyHolder(this, LayoutInflater.from(context).inflate(R.layout.item_select_outline, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return outlines.size
    }

    fun setOnSelectOutlineListener(onSelectOutlineListener: OutlineSelectDialog.OnOutlineSelectListener) {
        this.listener = onSelectOutlineListener
    }


}
