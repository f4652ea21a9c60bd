/*
 * Supplies the banner's pages: each page shows its item's image, title and a "current/total"
 * counter.
 */
package com.jalvazo.diary.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.BannerItem
import com.bumptech.glide.Glide
import com.jalvazo.diary.R
import com.youth.banner.adapter.BannerAdapter

/** The mine tab's banner pages: the image (URL, else resource), its title and "n/total". */
class ImageTitleNumAdapter(items: List<BannerItem>) :
    BannerAdapter<BannerItem, ImageTitleNumAdapter.Holder>(items) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.bannerTitle)
        val num: TextView = view.findViewById(R.id.numIndicator)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.banner_image_title_num, parent, false))

    override fun onBindView(holder: Holder, data: BannerItem, position: Int, size: Int) {
        val url = data.imageUrl
        // A null or empty URL uses the bundled image; otherwise Glide loads the URL and shows the
        // bundled image while loading and if loading fails.
        if (url.isNullOrEmpty()) {
            holder.image.setImageResource(data.imageRes)
        } else {
            Glide.with(holder.image).load(url).placeholder(data.imageRes).error(data.imageRes).into(holder.image)
        }
        holder.title.text = data.title.orEmpty()
        // position is zero-based, so the first of four pages reads "1/4".
        holder.num.text = "${position + 1}/$size"
    }
}
