/*
 * Builds Glide request options that all skip the memory cache, cache everything on disk and show
 * no animation, and each call returns a new RequestOptions.
 */
package com.miroto.utillibrary.util

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.miroto.utillibrary.R

object ImageRequestOptions {

    /**
     * Loads images with no transformation, using the default icon as both placeholder and error
     * image.
     */
    fun defaultOptions(): RequestOptions {
        return RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontTransform()
            .dontAnimate()
            .placeholder(R.mipmap.icon_img_default)
            .error(R.mipmap.icon_img_default)
    }

    /**
     * Center-crops and rounds the corners with a 4 pixel radius, showing the default icon while
     * loading or on error.
     */
    fun roundedOptions(): RequestOptions {
        return RequestOptions()
            .centerCrop()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .transform(CenterCrop(), RoundedCorners(4))
            .placeholder(R.mipmap.icon_img_default)
            .error(R.mipmap.icon_img_default)
    }

    /**
     * Uses the same crop and corners as roundedOptions, but shows the library's placeholder
     * drawable while loading and on error.
     */
    fun placeholderOptions(): RequestOptions {
        return RequestOptions()
            .centerCrop()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .transform(CenterCrop(), RoundedCorners(4))
            .placeholder(R.drawable.utillibrary_image_placeholder)
            .error(R.drawable.utillibrary_image_placeholder)
    }

}
