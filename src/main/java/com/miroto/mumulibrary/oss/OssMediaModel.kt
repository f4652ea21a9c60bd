package com.miroto.mumulibrary.oss

import com.bumptech.glide.load.model.GlideUrl

/**
 * A Glide model for a stored OSS object: it loads the signed URL and caches under the unsigned
 * one, so a URL signed again later still finds the cached image.
 */
class OssMediaModel private constructor(private val key: String, signedUrl: String) : GlideUrl(signedUrl) {

    override fun getCacheKey(): String = key

    companion object {
        /**
         * The model for [rawUrl] as loaded from [signedUrl]: an [OssMediaModel] for a remote URL,
         * else the plain path (a local file or asset), or null when there is none.
         */
        @JvmStatic
        fun create(rawUrl: String?, signedUrl: String?): Any? {
            val url = signedUrl ?: rawUrl ?: return null
            if (rawUrl.isNullOrBlank() || !url.startsWith("http", ignoreCase = true)) return url
            return OssMediaModel(rawUrl.substringBefore('?'), url)
        }
    }
}
