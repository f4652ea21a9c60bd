package com.miroto.mumulibrary.oss

/**
 * Counts the files of one upload session that were skipped for being larger than a direct upload
 * allows. The uploader records them; the backup reads a snapshot when the session ends.
 */
object OssUploadTracker {
    private var skippedCount = 0
    private var skippedBytes = 0L

    @Synchronized
    fun reset() {
        skippedCount = 0
        skippedBytes = 0L
    }

    @Synchronized
    fun recordLargeFiles(count: Int, totalBytes: Long) {
        skippedCount += count
        skippedBytes += totalBytes
    }

    @Synchronized
    fun snapshot(): OssUploadStats = OssUploadStats(skippedCount, skippedBytes)
}

/** What one upload session left out. */
class OssUploadStats(private val skippedCount: Int, val skippedBytes: Long) {
    fun skippedOversizeCount(): Int = skippedCount

    fun hasSkippedOversize(): Boolean = skippedCount > 0
}
