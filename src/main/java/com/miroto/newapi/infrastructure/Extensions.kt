/*
 * JSON helpers built on GsonFactory.gson that use reified TypeTokens so generic arguments survive,
 * plus a lowercase MD5 hex digest for strings.
 */
package com.miroto.newapi.infrastructure

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

inline fun <reified TResponse> fromJson2(json: String): TResponse {
    // The anonymous TypeToken subclass captures the full generic type, e.g. List<String>, not just
    // the raw class.
    val type: Type = object : TypeToken<TResponse>() {}.type
    return GsonFactory.gson.fromJson(json, type)
}

// 用于计算MD5内容
fun String?.md5(): String {
    // Null or empty input, or a missing MD5 algorithm, yields "".
    var md5Str = ""
    if (!this.isNullOrEmpty()) {
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(this.toByteArray())

            // get md5 bytes
            val messageDigest = digest.digest()

            val hexString = StringBuffer()
            // create md5 hex string
            for (b in messageDigest) {
                // Masking with 0xFF makes byte -1 give "ff"; byte 10 gives "a", padded to "0a", so
                // the result is 32 characters.
                var h = Integer.toHexString(0xFF and b.toInt())

                while (h.length < 2) h = "0$h"

                hexString.append(h)
            }
            md5Str = hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            return md5Str
        }
    }
    return md5Str
}


/** 将对象类型序列化为json字符串 */
inline fun <reified TRequest> TRequest.toJson(): String {
    // Serializes using the static type TRequest rather than the runtime class.
    val typeToken = object : TypeToken<TRequest>() {}
    return GsonFactory.gson.toJson(this, typeToken.type)
}
