package com.jalvazo.mooda.utils

import android.content.Context
import android.text.Spannable
import com.google.gson.JsonParser

/**
 * Sources of diary media. A built-in resource is "file:///android_res/drawable/name[.png]" or a
 * bare drawable name; a source ending in an audio extension is a voice clip.
 */
object BuiltinResourceUtils {
    private const val RES_PREFIX = "file:///android_res/"
    private val AUDIO_EXTENSIONS = setOf("m4a", "aac", "mp3", "amr", "wav", "3gp", "ogg")

    /** The drawable named by the last path segment of [resName], less ".png"; 0 if none. */
    fun getResourceId(context: Context, resName: String): Int =
        context.resources.getIdentifier(
            resName.substringAfterLast('/').removeSuffix(".png"), "drawable", context.packageName
        )

    /** True for a JSON text that parses. */
    fun isValid(json: String?): Boolean =
        !json.isNullOrBlank() && runCatching { JsonParser.parseString(json) }.isSuccess

    fun isBuiltinResource(url: String?): Boolean = url?.startsWith(RES_PREFIX) == true

    fun isLocalPath(path: String?): Boolean =
        path != null && (path.startsWith("/") || path.startsWith("file://")) && !isBuiltinResource(path)

    fun isLocalImage(url: String?): Boolean = isLocalPath(url)

    fun isAudio(src: String?): Boolean =
        src != null && src.substringBefore('?').substringAfterLast('.', "").lowercase() in AUDIO_EXTENSIONS

    /** Sets [what] over [start, end) clamped to the text, so a stale range never throws. */
    fun setSpan(what: Any, start: Int, end: Int, flags: Int, text: Spannable) {
        val s = start.coerceIn(0, text.length)
        val e = end.coerceIn(s, text.length)
        text.setSpan(what, s, e, flags)
    }
}

fun String?.hasText(): Boolean = !isNullOrBlank()

/** A voice clip: these sources are shown as a play button and played on tap. */
fun String?.isBuiltin(): Boolean = BuiltinResourceUtils.isAudio(this)

/** [content] with an audio tag for each voice clip of [audioUrls] (comma separated) it lacks. */
fun withAudioSpans(audioUrls: String?, content: String?): String {
    val html = content ?: ""
    return audioUrls.orEmpty().split(',').map { it.trim() }
        .filter { it.isBuiltin() && !html.contains(it) }
        .fold(html) { acc, url -> "$acc<audio src=\"$url\"></audio>" }
}
