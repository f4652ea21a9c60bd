/*
 * Shows each URL as a fixed-size, centre-cropped square loaded by Glide. setData swaps in the
 * whole list and redraws every item.
 */
package com.miroto.utillibrary.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/** A row of image thumbnails from URLs; a tap tells the listener which one. */
class SugImageAdapter(private val context: Context?) : RecyclerView.Adapter<SugImageAdapter.Holder>() {
    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private var urls: List<String> = emptyList()
    private var onItemClick: ((Int, ImageView) -> Unit)? = null

    fun setData(urls: List<String>) {
        this.urls = urls
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (position: Int, view: ImageView) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // The squares are 80 dp with a right gap of a tenth of that: at density 3, 240 px with a
        // 24 px margin.
        val size = (80 * parent.resources.displayMetrics.density).toInt()
        // With no context given, the parent's is used.
        val image = ImageView(context ?: parent.context)
        image.layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { setMargins(0, 0, size / 10, 0) }
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.image).load(urls[position]).into(holder.image)
        // The position is read at tap time rather than captured at bind, so it stays right after
        // items move.
        holder.image.setOnClickListener { onItemClick?.invoke(holder.bindingAdapterPosition, holder.image) }
    }

    override fun getItemCount(): Int = urls.size
}
