/*
 * Turns a URL string into a comparison key so that differently written forms of the same http or
 * https address compare equal. normalize parses the string with java.net.URL and rebuilds it from
 * scheme, host, non-default port, path and query. Each path segment and query part is decoded by
 * decodePercent and re-escaped by encodePercent, so escaped and literal spellings of one character
 * converge.
 */
package com.jalvazo.diary.activity.sniffer

import androidx.compose.runtime.internal.StabilityInferred
import java.net.URL

@StabilityInferred(parameters = 1)
object SnifferResourceUrl {

    // Builds a comparison key for http(s) URLs: lower-case scheme and host, no default port,
    // re-encoded path and query. Other or unparsable URLs are only trimmed.
    fun normalize(url: String): String {
        val trimmed = url.trim()
        if (trimmed.isEmpty()) return trimmed
        // URL throws on malformed input, and runCatching turns that into the trimmed string. The
        // return inside the inline lambda leaves normalize directly for other schemes.
        return runCatching {
            val parsed = URL(trimmed)
            val scheme = parsed.protocol.lowercase()
            if (scheme != "http" && scheme != "https") {
                return trimmed
            }
            val host = parsed.host.lowercase()
            val port = parsed.port.takeIf { it >= 0 && !isDefaultPort(scheme, it) }
            val normalizedPath = normalizePath(parsed.path)
            val normalizedQuery = parsed.query?.takeIf { it.isNotEmpty() }?.let { normalizeQuery(it) }
            buildString {
                append(scheme)
                append("://")
                append(host)
                if (port != null) {
                    append(":")
                    append(port)
                }
                append(normalizedPath)
                if (normalizedQuery != null) {
                    append("?")
                    append(normalizedQuery)
                }
            }
        }.getOrElse { trimmed }
    }

    private fun isDefaultPort(scheme: String, port: Int): Boolean {
        return (scheme == "http" && port == 80) || (scheme == "https" && port == 443)
    }

    private fun normalizePath(path: String): String {
        if (path.isEmpty()) return "/"
        val segments = path.split("/").map { segment -> encodePathSegment(segment) }
        val normalized = segments.joinToString("/")
        return if (normalized.isEmpty()) "/" else normalized
    }

    private fun encodePathSegment(segment: String): String {
        val decoded = decodePercent(segment)
        return encodePercent(decoded)
    }

    // Re-encodes keys and values while keeping the '&' and '=' separators.
    private fun normalizeQuery(query: String): String {
        val result = StringBuilder(query.length)
        val part = StringBuilder()

        fun flushPart() {
            if (part.isNotEmpty()) {
                result.append(encodePercent(decodePercent(part.toString())))
                part.clear()
            }
        }

        for (char in query) {
            // Only the text between separators is rewritten, e.g. "a=%7e&b" becomes "a=~&b", and
            // empty values stay empty.
            if (char == '&' || char == '=') {
                flushPart()
                result.append(char)
            } else {
                part.append(char)
            }
        }

        flushPart()
        return result.toString()
    }

    // Decodes runs of %XX escapes as UTF-8; invalid escapes are kept as they are.
    private fun decodePercent(value: String): String {
        if (!value.contains('%')) return value
        val result = StringBuilder(value.length)
        var index = 0
        while (index < value.length) {
            val char = value[index]
            // A '%' needs two characters after it before it is tried as an escape.
            if (char != '%' || index + 2 >= value.length) {
                result.append(char)
                index += 1
                continue
            }

            val bytes = mutableListOf<Byte>()
            var pendingIndex = index
            // Consecutive escapes are gathered into one byte run so that a multi-byte UTF-8
            // sequence such as "%C3%A9" decodes to one character. Malformed runs become U+FFFD
            // through String's decoding.
            while (pendingIndex + 2 < value.length && value[pendingIndex] == '%') {
                val high = value.substring(pendingIndex + 1, pendingIndex + 3)
                val byteValue = high.toIntOrNull(16) ?: break
                bytes += byteValue.toByte()
                pendingIndex += 3
            }

            // If the first escape is not hex, the '%' is kept literally and scanning resumes right
            // after it.
            if (bytes.isEmpty()) {
                result.append(value[index])
                index += 1
            } else {
                val decoded = String(bytes.toByteArray(), Charsets.UTF_8)
                result.append(decoded)
                index = pendingIndex
            }
        }
        return result.toString()
    }

    private fun encodePercent(value: String): String {
        val result = StringBuilder(value.length)
        var index = 0
        while (index < value.length) {
            val char = value[index]
            // A surrogate pair is taken as one character.
            val end = if (char.isHighSurrogate() && index + 1 < value.length && value[index + 1].isLowSurrogate()) index + 2 else index + 1
            if (char.isUnreservedUriChar()) {
                result.append(char)
            } else {
                // Each UTF-8 byte is written as '%' plus two upper-case hex digits, e.g. 'é' gives
                // "%C3%A9" and a space gives "%20".
                val bytes = value.substring(index, end).toByteArray(Charsets.UTF_8)
                for (byte in bytes) {
                    result.append('%')
                    result.append(byte.toInt().and(0xF0).ushr(4).let { Integer.toString(it, 16) }.uppercase())
                    result.append(byte.toInt().and(0x0F).let { Integer.toString(it, 16) }.uppercase())
                }
            }
            index = end
        }
        return result.toString()
    }

    /**
     * Every other character, including '/', '+', '@' and any non-ASCII letter, is escaped by
     * encodePercent.
     */
    private fun Char.isUnreservedUriChar(): Boolean {
        return (this in 'A'..'Z') ||
            (this in 'a'..'z') ||
            (this in '0'..'9') ||
            this == '-' ||
            this == '.' ||
            this == '_' ||
            this == '~'
    }

}
