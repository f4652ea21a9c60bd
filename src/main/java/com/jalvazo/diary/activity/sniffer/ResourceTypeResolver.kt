/*
 * Guesses whether a URL points to video, audio or an image. It checks a MIME-style content type
 * prefix first, then the URL's extension, then a directory name in the path, and falls back to
 * UNKNOWN.
 */
package com.jalvazo.diary.activity.sniffer

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object ResourceTypeResolver {

    /**
     * Each pattern must match the whole lower-cased URL, and the extension must end it, so
     * "clip.mp4?x=1" misses every extension pattern and falls through to the path checks. The
     * extensions mpeg and webm are listed for both video and audio; because video is tested first,
     * "a.webm" gives VIDEO.
     */
    private val VIDEO_EXTENSION_PATTERN = Regex(".*\\.(mp4|m3u8|avi|mkv|mov|flv|wmv|ts|3gp|f4v|webm|mpeg|mpg|vob|ogv|m4v|h264)$", RegexOption.IGNORE_CASE)
    private val AUDIO_EXTENSION_PATTERN = Regex(".*\\.(mp3|wav|ogg|m4a|aac|flac|wma|mp2|mpeg|midi|amr|opus|webm|3ga)$", RegexOption.IGNORE_CASE)
    private val IMAGE_EXTENSION_PATTERN = Regex(".*\\.(jpg|jpeg|png|gif|bmp|webp|tiff|svg|ico|heic|heif|raw)$", RegexOption.IGNORE_CASE)
    private val VIDEO_PATH_PATTERN = Regex(".*/(video|stream|videos|v|media|movie)/.*", RegexOption.IGNORE_CASE)
    private val AUDIO_PATH_PATTERN = Regex(".*/(audio|music|audios|track|sound)/.*", RegexOption.IGNORE_CASE)
    private val IMAGE_PATH_PATTERN = Regex(".*/(image|images|img|photo|photos|pic|pics|gallery)/.*", RegexOption.IGNORE_CASE)

    // The content type wins; otherwise the file extension, then the path segments of the URL decide.
    fun classify(url: String, contentType: String?): ResourceKind {
        val normalizedContentType = contentType?.lowercase()
        when {
            // A null content type, or one such as application/json, falls through to the URL
            // checks.
            normalizedContentType?.startsWith("video/") == true -> return ResourceKind.VIDEO
            normalizedContentType?.startsWith("audio/") == true -> return ResourceKind.AUDIO
            normalizedContentType?.startsWith("image/") == true -> return ResourceKind.IMAGE
        }

        val lowerUrl = url.lowercase()
        return when {
            VIDEO_EXTENSION_PATTERN.matches(lowerUrl) -> ResourceKind.VIDEO
            AUDIO_EXTENSION_PATTERN.matches(lowerUrl) -> ResourceKind.AUDIO
            IMAGE_EXTENSION_PATTERN.matches(lowerUrl) -> ResourceKind.IMAGE
            VIDEO_PATH_PATTERN.matches(lowerUrl) -> ResourceKind.VIDEO
            AUDIO_PATH_PATTERN.matches(lowerUrl) -> ResourceKind.AUDIO
            IMAGE_PATH_PATTERN.matches(lowerUrl) -> ResourceKind.IMAGE
            else -> ResourceKind.UNKNOWN
        }
    }

}
