package com.miroto.mumulibrary.oss

/** Turns a stored image URL into one that can be loaded. */
interface ImageUrlSigner {
    /** The URL to load; the given one when it needs no signature or can't be signed yet. */
    fun signUrl(url: String?): String?

    fun isAvailable(): Boolean
}
