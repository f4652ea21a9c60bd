/*
 * Pulls http and https links out of arbitrary text by URL-decoding it and matching a regex,
 * returning each distinct link once in first-seen order.
 */
package com.jalvazo.diary.activity.sniffer

import android.net.Uri

/**
 * 从输入文本中提取 HTTP/HTTPS URL。
 */
internal object UrlExtractor {

    private val pattern = Regex("""https?://[^\s"'<>\\]+""", RegexOption.IGNORE_CASE)

    /** 返回提取到的所有 http/https URL（去重保序） */
    fun extractUrls(raw: String): List<String> {
        if (raw.isBlank()) return emptyList()

        // URL 编码的文本最多解码两次
        var text = Uri.decode(raw)
        // The second decode unwraps double-encoded text, e.g. %253A becomes %3A after the first
        // pass and a colon after the second.
        val decoded2 = Uri.decode(text)
        if (decoded2 != text) text = decoded2

        val results = LinkedHashSet<String>()

        for (match in pattern.findAll(text)) {
            val url = match.value.trim().trimEnd(',', ';', ')', ']', '}', '"', '\'', '\\')
            if (url.length > 10 && (url.startsWith("http://", ignoreCase = true) ||
                        url.startsWith("https://", ignoreCase = true))
            ) {
                results.add(url)
            }
        }

        return results.toList()
    }
}
