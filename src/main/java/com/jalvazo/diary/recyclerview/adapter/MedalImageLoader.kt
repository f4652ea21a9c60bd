package com.jalvazo.diary.recyclerview.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lxj.xpopup.interfaces.XPopupImageLoader

/** Loads the medal wall's images, drawable resource ids, into the image viewer's pages. */
class MedalImageLoader : XPopupImageLoader {
    override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
        Glide.with(imageView).load(uri).into(imageView)
    }
}
