package app.model

import androidx.annotation.DrawableRes

/**
 * One page of the mine tab's banner: a server banner (image URL, the app package it advertises),
 * a local default (image resource) or one of the user's day cards (card id).
 */
class BannerItem {
    var title: String? = null
    @DrawableRes
    var imageRes: Int = 0
    var imageUrl: String? = null
    var packageName: String = ""
    var id: Long = 0L
}
