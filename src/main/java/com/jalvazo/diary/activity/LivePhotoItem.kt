/*
 * Immutable record for one live photo entry: its tab, display text, content Uri, optional remote
 * source and a sortTime value.
 */
package com.jalvazo.diary.activity

import android.net.Uri

internal data class LivePhotoItem(
    val id: String,
    val tab: LivePhotoTab,
    val title: String,
    val subtitle: String,
    val uri: Uri,
    val remoteSource: String?,
    val sortTime: Long
) {
    /**
     * Replaces only the generated toString; equals, hashCode and copy still use all seven
     * constructor fields.
     */
    override fun toString(): String =
        "MyLivePhotoItem(id=$id, tab=$tab, title=$title, subtitle=$subtitle, uri=$uri, remoteSource=$remoteSource, sortTime=$sortTime)"
}
