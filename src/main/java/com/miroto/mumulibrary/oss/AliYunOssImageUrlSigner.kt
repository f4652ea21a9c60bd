/*
 * Presigns Alibaba Cloud OSS image URLs with temporary STS credentials, and returns every other
 * URL unchanged. signUrl screens out blank, non-HTTP, non-OSS and already-signed URLs, then serves
 * a hit from a time-limited LRU cache. On a miss it presigns through the OSS SDK with the cached
 * read token and can swap in a CDN host. The token comes from an HTTP endpoint under apiHost.
 * signUrl never waits for it: it starts a background refresh, whereas isAvailable fetches on the
 * calling thread. tokenCache is shared between callers and the refresh thread; signedCache is
 * guarded by its own lock.
 */
package com.miroto.mumulibrary.oss

import android.net.Uri
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.ObjectURLPresigner
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.net.URI
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 阿里云 OSS 图片 URL 签名器。
 *
 * 对 OSS 图片 URL 进行 STS 预签名处理，生成带临时鉴权参数的 URL。
 * 支持签名 URL 缓存，避免重复签名计算。
 *
 * - 非 OSS 域名（host 既不含 ".oss-" 也不含 ".aliyuncs.com"）不做处理，直接返回原 URL
 * - 非 HTTP/HTTPS 协议（data:、blob:、file: 等）直接返回原 URL
 * - 检测 URL 中是否已包含 OSSAccessKeyId / Signature / security-token 参数，
 *   若已签名则直接返回，避免二次处理
 *
 * @param apiHost   获取 STS 读令牌的接口地址
 * @param appEnName 应用英文名，作为获取令牌的请求参数
 * @param cdnHost   可选的 CDN 域名，用于替换签名 URL 的 scheme 与 host
 *
 * @property client HTTP 客户端（用于获取令牌）
 */
internal class AliYunOssImageUrlSigner(
    private val apiHost: String,
    private val appEnName: String,
    private val cdnHost: String? = null,
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(OssSignerDefaults.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(OssSignerDefaults.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()
) : ImageUrlSigner {

    @Volatile
    private var tokenCache: OssReadToken? = null
    /**
     * Set only while a background refresh runs, so at most one refresh thread exists at a time.
     */
    private val tokenRefreshing = AtomicBoolean(false)

    /** 签名 URL 缓存：原始URL -> 签名结果 */
    private val signedCache = SignedUrlLruMap()

    /**
     * Blank, non-HTTP and non-OSS input comes back exactly as given, untrimmed; later exits return
     * the trimmed URL. When no usable token is cached, a refresh starts and the URL goes back
     * unsigned, so calls made before the token arrives get unsigned URLs.
     */
    override fun signUrl(url: String?): String? {
        val raw = url?.trim().orEmpty()
        if (raw.isBlank()) return url
        if (!hasHttpScheme(raw)) return url
        if (!isAliyunOssHost(raw)) return url
        if (isAlreadySigned(raw)) return raw

        // The cache is keyed by the trimmed URL, and a hit skips the token check entirely.
        getCachedUrl(raw)?.let { return it }

        // The volatile field is read once so that the expiry check and the signing use the same
        // token.
        val token = tokenCache
        if (token == null || token.isExpiringSoon()) {
            refreshTokenAsync()
            return raw
        }

        // Null only when the URL has no path, in which case the URL is returned unsigned.
        val objectKey = extractObjectKey(raw, token.BucketName) ?: return raw
        return presignUrl(objectKey, token).also { cacheSignedUrl(raw, it, token) }
    }

    /**
     * May block on a network request, unlike signUrl.
     */
    override fun isAvailable(): Boolean {
        return getValidToken() != null
    }

    private fun hasHttpScheme(url: String): Boolean {
        return url.startsWith("http://", ignoreCase = true) ||
                url.startsWith("https://", ignoreCase = true)
    }

    /**
     * Any one of the three parameters is enough to count as signed; only presence is checked, not
     * validity.
     */
    private fun isAlreadySigned(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.getQueryParameter("OSSAccessKeyId") != null ||
                uri.getQueryParameter("Signature") != null ||
                uri.getQueryParameter("security-token") != null
    }

    /**
     * This is a substring test, so any host under aliyuncs.com passes, not only hosts containing
     * ".oss-".
     */
    private fun isAliyunOssHost(url: String): Boolean {
        val host = Uri.parse(url).host.orEmpty().lowercase(Locale.US)
        return host.contains(".oss-") || host.contains(".aliyuncs.com")
    }

    /**
     * Double-checked: the fast path takes no lock, and the recheck under the lock lets only one of
     * several concurrent callers fetch. A failed fetch returns null and leaves the old cached
     * value in place.
     */
    private fun getValidToken(): OssReadToken? {
        tokenCache?.takeIf { !it.isExpiringSoon() }?.let { return it }

        synchronized(this) {
            tokenCache?.takeIf { !it.isExpiringSoon() }?.let { return it }
            return fetchReadToken()?.also { tokenCache = it }
        }
    }

    private fun refreshTokenAsync() {
        // Another refresh is already in flight, so this call does nothing.
        if (!tokenRefreshing.compareAndSet(false, true)) return
        Thread {
            try {
                // On failure the old, possibly null or expiring, token stays, and the next signUrl
                // call that finds it unusable starts a new refresh.
                val fresh = fetchReadToken() ?: return@Thread
                tokenCache = fresh
            } finally {
                tokenRefreshing.set(false)
            }
        }.start()
    }

    /**
     * Returns null on any thrown exception, a non-2xx response, IsSuccess false, a missing
     * BusParam or an incomplete token; the returns inside the lambdas leave this function
     * directly.
     */
    private fun fetchReadToken(): OssReadToken? {
        return runCatching {
            val request = Request.Builder()
                .url("${apiHost.trimEnd('/')}/api/oss/read-token?appEnName=${appEnName.encodeAppName()}")
                .get()
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return null
                val json = JSONObject(response.body?.string().orEmpty())
                if (!json.optBoolean("IsSuccess", false)) return null
                val bp = json.optJSONObject("BusParam") ?: return null
                // optString yields an empty string for missing keys, so isComplete rejects a token
                // lacking a key id, secret, security token or bucket. A blank Expiration still
                // passes here but later makes the token count as expiring.
                OssReadToken(
                    AccessKeyId = bp.optString("AccessKeyId"),
                    AccessKeySecret = bp.optString("AccessKeySecret"),
                    SecurityToken = bp.optString("SecurityToken"),
                    Expiration = bp.optString("Expiration"),
                    BucketName = bp.optString("BucketName"),
                    Region = bp.optString("Region"),
                    Endpoint = bp.optString("Endpoint"),
                    ObjectPrefix = bp.optString("ObjectPrefix")
                ).takeIf { it.isComplete() }
            }
        }.getOrNull()
    }

    /**
     * 若配置了 CDN 域名，将签名 URL 中的 scheme + host 替换为 CDN 域名。
     * 不影响路径和签名参数。
     */
    private fun applyCdnHost(url: String): String {
        val cdn = cdnHost?.trim()?.trimEnd('/')
        if (cdn.isNullOrBlank()) return url
        return runCatching {
            val original = Uri.parse(url)
            val cdnUri = Uri.parse(cdn)
            // A cdnHost without a scheme, such as a bare host name, parses with no host, so the
            // signed URL is returned unchanged.
            if (cdnUri.host.isNullOrBlank()) return url
            val merged = original.buildUpon()
                .scheme(cdnUri.scheme ?: original.scheme)
                .encodedAuthority(cdnUri.encodedAuthority)
                .build()
            merged.toString()
        }.getOrDefault(url)
    }

    private fun presignUrl(objectKey: String, token: OssReadToken): String {
        // An absolute Unix time in seconds, one hour after now.
        val expireAt = System.currentTimeMillis() / 1000 + OssSignerDefaults.PRESIGN_TTL_SECONDS
        val provider = OSSStsTokenCredentialProvider(token.AccessKeyId, token.AccessKeySecret, token.SecurityToken)
        val endpointURI = URI.create(normalizeEndpoint(token.Endpoint))
        val presigner = ObjectURLPresigner(endpointURI, provider, ClientConfiguration.getDefaultConf())
        val signedUrl = presigner.presignConstrainedURL(token.BucketName, objectKey, expireAt)
        return applyCdnHost(signedUrl)
    }

    private fun normalizeEndpoint(endpoint: String): String {
        val clean = endpoint.trim().trimEnd('/')
        return if (clean.startsWith("http://", ignoreCase = true) ||
            clean.startsWith("https://", ignoreCase = true)
        ) clean else "https://$clean"
    }

    /**
     * Virtual-hosted style (host starts with "bucket.") takes the whole path. Otherwise the text
     * after "bucket/" is used, or the whole path if that is absent: path "/bucket/img/a.png" on
     * another host gives "img/a.png".
     */
    private fun extractObjectKey(url: String, bucketName: String): String? {
        val uri = Uri.parse(url)
        val host = uri.host.orEmpty()
        val path = uri.path.orEmpty().trim('/')
        if (path.isBlank()) return null
        return if (host.startsWith("$bucketName.")) {
            path
        } else {
            path.substringAfter("$bucketName/", path)
        }
    }

    /**
     * Converts form encoding into percent encoding: a space becomes "%20" instead of "+", "*" is
     * escaped and "~" stays literal.
     */
    private fun String.encodeAppName(): String {
        return URLEncoder.encode(this, "UTF-8")
            .replace("+", "%20")
            .replace("*", "%2A")
            .replace("%7E", "~")
    }

    private fun cacheSignedUrl(originalUrl: String, signedUrl: String, token: OssReadToken) {
        // The earlier of a positive token expiry and the one-hour default is used. For example, a
        // token ending in 30 minutes gives a 30-minute cache entry, not the one-hour default.
        val expiresAt = listOf(
            token.getExpirationMillis(),
            System.currentTimeMillis() + OssSignerDefaults.SIGNED_URL_TTL_MILLIS
        ).filter { it > 0 }.minOrNull() ?: (System.currentTimeMillis() + OssSignerDefaults.SIGNED_URL_TTL_MILLIS)
        // In access order even a get reorders the map, so reads and writes both lock it.
        synchronized(signedCache) {
            signedCache[originalUrl] = SignedUrlCache(signedUrl, expiresAt)
        }
    }

    private fun getCachedUrl(url: String): String? {
        synchronized(signedCache) {
            val cached = signedCache[url] ?: return null
            // An entry counts as stale one minute before its expiry. For example, an entry with 50
            // seconds left is removed and null is returned, so the caller signs again.
            return if (cached.expiresAtMs - System.currentTimeMillis() > OssSignerDefaults.SIGNED_URL_REVERIFY_SKEW_MILLIS) {
                cached.url
            } else {
                signedCache.remove(url)
                null
            }
        }
    }

    /**
     * Access order (true) moves an entry to the end on each get, so removeEldestEntry drops the
     * least recently used entry once an insert pushes the size past 500.
     */
    private class SignedUrlLruMap :
        LinkedHashMap<String, SignedUrlCache>(
            64,
            0.75f,
            true
        ) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, SignedUrlCache>?): Boolean {
            return size > OssSignerDefaults.SIGNED_URL_MAX_SIZE
        }
    }

    private data class SignedUrlCache(
        val url: String,
        val expiresAtMs: Long
    )

    /**
     * OSS 签名默认参数。
     */
    private object OssSignerDefaults {
        /** 连接超时（秒） */
        const val CONNECT_TIMEOUT_SECONDS = 10L
        /** 读取超时（秒） */
        const val READ_TIMEOUT_SECONDS = 15L
        /** 签名 URL 缓存最大数量 */
        const val SIGNED_URL_MAX_SIZE = 500
        /** 签名 URL 有效期（毫秒） */
        const val SIGNED_URL_TTL_MILLIS = 60 * 60 * 1000L
        /** 签名重验边距（毫秒） */
        const val SIGNED_URL_REVERIFY_SKEW_MILLIS = 60 * 1000L
        /** 预签名有效期（秒） */
        const val PRESIGN_TTL_SECONDS = 60 * 60L
        /** Token 过期前多久开始刷新（毫秒） */
        const val TOKEN_REFRESH_MARGIN_MILLIS = 5 * 60 * 1000L // 5 分钟
    }

    /**
     * The property names match the BusParam JSON keys read in fetchReadToken.
     */
    private data class OssReadToken(
        val AccessKeyId: String,
        val AccessKeySecret: String,
        val SecurityToken: String,
        val Expiration: String,
        val BucketName: String,
        val Region: String,
        val Endpoint: String,
        val ObjectPrefix: String
    ) {
        fun isComplete(): Boolean = AccessKeyId.isNotBlank() &&
                AccessKeySecret.isNotBlank() &&
                SecurityToken.isNotBlank() &&
                BucketName.isNotBlank()

        fun getExpirationMillis(): Long {
            return parseExpiration(Expiration)
        }

        /**
         * Token 过期前 5 分钟就开始刷新，避免签名时 Token 即将过期导致 URL 失效。
         */
        fun isExpiringSoon(): Boolean {
            val ts = getExpirationMillis()
            // Zero comes from a blank or unparsable Expiration, and such a token is always treated
            // as expiring, so it never signs and keeps triggering refreshes.
            if (ts <= 0) return true
            return (ts - System.currentTimeMillis()) < OssSignerDefaults.TOKEN_REFRESH_MARGIN_MILLIS
        }

        /**
         * Expects UTC time to whole seconds with a literal trailing Z; any value that does not
         * parse yields 0.
         */
        private fun parseExpiration(value: String): Long {
            if (value.isBlank()) return 0L
            return runCatching {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .parse(value)
                    ?.time ?: 0L
            }.getOrElse { 0L }
        }
    }
}
