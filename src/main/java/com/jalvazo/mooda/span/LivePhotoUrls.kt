/*
 * Marks live photo URLs by putting a custom scheme in front of the Uri-encoded address. encode
 * leaves already marked URLs unchanged, and decode reverses it while passing null, blank or
 * unmarked values through.
 */
package com.jalvazo.mooda.span

import android.net.Uri

object LivePhotoUrls {
    private const val livePhotoPrefix = "mooda-live-photo://"

    fun isLivePhotoUrl(url: String?): Boolean = url?.startsWith(livePhotoPrefix) == true

    fun encode(url: String): String =
        if (isLivePhotoUrl(url)) url else "$livePhotoPrefix${Uri.encode(url)}"

    fun decode(url: String?): String? =
        if (url.isNullOrBlank() || !isLivePhotoUrl(url)) {
            url
        } else {
            Uri.decode(url.removePrefix(livePhotoPrefix))
        }
}
