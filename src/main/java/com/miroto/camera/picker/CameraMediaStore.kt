package com.miroto.camera.picker

import android.content.Context
import com.bumptech.glide.Glide
import java.util.Calendar
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch

/** 在线程池线程执行各阶段装配。 */
object CameraMediaStore {
    private val generation = AtomicLong()
    private val activeRequests = Collections.newSetFromMap(ConcurrentHashMap<CacheKey, Boolean>())
    private var accessOrderCache: LinkedHashMap<CacheKey, CameraMediaSnapshot>? = null
    private val cacheLock = Any()
    private val prewarmScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** 在协程里分发IO/重活。 */
    fun observeFolders(
        appContext: Context, videoOnly: Boolean, detectLivePhoto: Boolean, mixedMode: Boolean,
        sortOrder: PickerSortOrder, emitPreview: Boolean,
    ): Flow<CameraMediaSnapshot> = channelFlow {
        val key = CacheKey(videoOnly, detectLivePhoto, mixedMode, sortOrder)
        val cached = cached(key)
        // A collector always receives one snapshot at once: the cached one (trimmed when
        // previewing) or an empty placeholder with the flag true, while the failure path sends
        // false.
        if (cached != null) send(if (emitPreview) cached.lightweight() else cached) else send(CameraMediaSnapshot(emptyList(), emptyList(), true))

        val requestGeneration = generation.incrementAndGet()
        // The counter is bumped before the duplicate check, so any load already running for an
        // earlier request drops its result. A second collector for a key already loading gets only
        // the first emission and then completes.
        if (!activeRequests.add(key)) return@channelFlow

        // The worker is a child of the flow's job, so closing the flow cancels the load. ATOMIC
        // start runs the body even if cancelled before dispatch, so the finally block always frees
        // the key.
        val worker = Job(coroutineContext[Job])
        launch(worker, CoroutineStart.ATOMIC) {
            try {
                val snapshot = loadFoldersBlocking(appContext, videoOnly, detectLivePhoto, mixedMode, sortOrder, emitPreview, requestGeneration)
                // A stale result, superseded by a newer request or clearCache, is neither cached
                // nor sent.
                if (generation.get() != requestGeneration) return@launch
                cache(key, snapshot)
                send(snapshot)
            } catch (throwable: Throwable) {
                // Cancellation ends quietly, with no failure snapshot.
                if (throwable is CancellationException) return@launch
                if (generation.get() == requestGeneration) send(CameraMediaSnapshot(emptyList(), emptyList(), false))
            } finally {
                activeRequests.remove(key)
            }
        }
        // This keeps the channel open until the collector stops, then cancels the load.
        awaitClose { worker.cancel(CancellationException("相机媒体加载已结束")) }
    }.conflate()

    private suspend fun loadFoldersBlocking(
        appContext: Context, videoOnly: Boolean, detectLivePhoto: Boolean, mixedMode: Boolean,
        sortOrder: PickerSortOrder, emitPreview: Boolean, requestGeneration: Long,
    ): CameraMediaSnapshot {
        // The context is captured here so the non-suspending callbacks passed to loadItems and
        // buildFolders can still check cancellation.
        val coroutineContext: CoroutineContext = currentCoroutineContext()
        // 供各阶段回调检查取消状态
        fun ensureActive() {
            coroutineContext.ensureActive()
        }
        currentCoroutineContext().ensureActive()
        return CameraMediaSnapshot(loadItems(appContext, videoOnly, detectLivePhoto, mixedMode, sortOrder, emitPreview, ::ensureActive)
            .also {
                currentCoroutineContext().ensureActive()
                // Preview warms 30 items at 128 px, a full load 120 at 192 px, and only for the
                // current generation.
                if (generation.get() == requestGeneration) prewarmThumbnails(appContext, it.take(if (emitPreview) 30 else 120), if (emitPreview) 128 else 192)
                currentCoroutineContext().ensureActive()
            }.let { items ->
                buildFolders(items, sortOrder, materializeMetadata = !emitPreview, ::ensureActive)
            })
    }

    /** 在协程里分发IO/重活。 */
    suspend fun loadFolders(
        appContext: Context, videoOnly: Boolean, detectLivePhoto: Boolean, mixedMode: Boolean,
        sortOrder: PickerSortOrder, emitPreview: Boolean,
    ): CameraMediaSnapshot = coroutineScope {
        prewarm(appContext.applicationContext, videoOnly, detectLivePhoto, mixedMode, CacheKey(videoOnly, detectLivePhoto, mixedMode, sortOrder))
        loadFoldersCoroutine(appContext, videoOnly, detectLivePhoto, mixedMode, CacheKey(videoOnly, detectLivePhoto, mixedMode, sortOrder), emitPreview)
    }

    /** 清空缓存并作废进行中的加载。 */
    fun clearCache() {
        // In-flight loads see a changed generation and discard their results. Clearing the set
        // lets the same key start a new load immediately.
        generation.incrementAndGet()
        synchronized(cacheLock) { accessOrderCache?.clear() }
        activeRequests.clear()
    }

    /** 构建文件夹索引摘要。 */
    private fun buildFolders(
        items: List<CameraMediaItem>,
        sortOrder: PickerSortOrder,
        materializeMetadata: Boolean,
        runtimeCheck: () -> Unit,
    ): List<CameraMediaFolder> {
        var normalized = 0
        // An extra check runs every 128 items and on the last one. Items without a folder path
        // group under ROOT, and groups keep first-seen order.
        return items.groupBy { runtimeCheck(); if ((++normalized) % 128 == 0 || normalized == items.size) runtimeCheck(); it.folderPathValue ?: ROOT }.map { (path, folderItems) ->
            runtimeCheck()
            // This is the largest number of items sharing one day, e.g. days A, A, B give 2.
            val maxDayCount = folderItems.groupingBy { it.dateTakenDayValue }.eachCount().maxOfOrNull { it.value } ?: 0
            val tagWeights = folderItems.asSequence()
                .flatMap { item -> item.tagValues.asSequence().map { it.tagValue } }
                .groupingBy { it }
                .eachCount()
                .entries
                .map { CameraTagWeight(it.key, folderItems.maxOfOrNull { item -> it.value / item.tagValues.size.coerceAtLeast(1) } ?: 0) }
                .sortedWith(compareByDescending<CameraTagWeight> { it.countValue }.thenBy { it.tagValue })
            // Metadata is built only for full loads, not previews.
            if (materializeMetadata) folderItems.forEachIndexed { index, item -> runtimeCheck(); if ((index + 1) % 64 == 0 || index + 1 == folderItems.size) runtimeCheck(); CameraItemMetadataIndex.ensure(item) }
            runtimeCheck()
            // The first item in input order is the cover. An empty blocking set means the summary
            // never gets a suffix.
            CameraMediaFolder(path, folderItems.folderName(path), folderItems.first().uri, folderItems.size, folderItems.first(), folderItems, maxDayCount, tagWeights, folderItems.folderSummary(path, maxDayCount, emptySet()))
        }.sortedWith(if (sortOrder != PickerSortOrder.Oldest) DescendingFolderComparator() else Comparator { a, b -> runtimeCheck(); compareValues(a.coverItemValue.dateTakenValue, b.coverItemValue.dateTakenValue) })
    }

    private fun List<CameraMediaItem>.folderName(path: String): String {
        // For ROOT this returns the sentinel itself, so the fallbacks run only for blank paths or
        // ones ending in '/'.
        path.substringAfterLast('/').takeIf { it.isNotBlank() }?.let { return it }
        return firstNotNullOfOrNull { it.bucketValue?.takeIf { value -> value.isNotBlank() } }
            ?: firstNotNullOfOrNull { it.relativePath?.substringAfterLast('/')?.takeIf { value -> value.isNotBlank() } }
            ?: path.substringAfterLast('/').ifBlank { path }
    }

    private fun List<CameraMediaItem>.folderSummary(path: String, singleDayMaxValue: Int, blockingNames: Set<String>): String {
        // Years of 0 or less count as unknown.
        val year = maxByOrNull { it.yearValue }?.yearValue?.takeIf { it > 0 }
        val dateName = when {
            year != null && year == Calendar.getInstance().get(Calendar.YEAR) -> "今年-${singleDayMaxValue}天${insertionMonths()}个月"
            year != null -> "$year-${singleDayMaxValue}天${insertionMonths()}个月"
            singleDayMaxValue > 0 -> "${singleDayMaxValue}天${insertionMonths()}个月"
            path == ROOT -> "根目录"
            else -> path.substringAfterLast('/').ifBlank { path }
        }
        return if (blockingNames.isEmpty()) dateName else "$dateName \"${blockingNames.joinToString("\", \"")}\"阻隔"
    }

    /**
     * This counts distinct months within each calendar year and takes the largest, e.g. Jan and
     * Mar of one year plus one item in another year give 2. Dates of 0 or less are ignored.
     */
    private fun List<CameraMediaItem>.insertionMonths(): Int = asSequence().filter { it.dateTakenValue > 0L }
        .groupBy { Calendar.getInstance().apply { timeInMillis = it.dateTakenValue }.get(Calendar.YEAR) }
        .map { (_, items) -> items.map { item -> Calendar.getInstance().apply { timeInMillis = item.dateTakenValue }.get(Calendar.MONTH) }.distinct().size }
        .maxOrNull() ?: 0

    /** 在后台协程里预热缩略图缓存。 */
    private fun prewarmThumbnails(appContext: Context, targets: List<CameraMediaItem>, sizePx: Int) {
        prewarmScope.launch {
            val glide = Glide.with(appContext)
            targets.forEach { item ->
                val source = item.dataPathValue ?: item.uri
                val target = runCatching {
                    if (item.isVideo) {
                        glide.load(source).centerCrop().override(sizePx, sizePx).submit(sizePx, sizePx)
                    } else {
                        glide.asBitmap().load(source).centerCrop().override(sizePx, sizePx).submit(sizePx, sizePx)
                    }
                }.getOrNull() ?: return@forEach
                // This blocks the IO thread until the image loads. Failures are ignored and the
                // target is always released.
                runCatching { target.get() }
                runCatching { glide.clear(target) }
            }
        }
    }

    private fun cached(key: CacheKey): CameraMediaSnapshot? = synchronized(cacheLock) { accessOrderCache?.get(key) }
    private fun cache(key: CacheKey, snapshot: CameraMediaSnapshot) = synchronized(cacheLock) {
        // The access-ordered map lets cached() reads refresh recency, and the least recently used
        // entry is evicted past 4.
        accessOrderCache = (accessOrderCache ?: LinkedHashMap<CacheKey, CameraMediaSnapshot>(4, 0.75f, true).also { accessOrderCache = it })
            .also { it[key] = snapshot }.also { while (it.size > 4) it.remove(it.entries.first().key) }
    }

    /** 按加载参数区分缓存快照的键。 */
    private data class CacheKey(val videoOnly: Boolean, val livePhotoOnly: Boolean, val videoFirst: Boolean, val sortOrder: PickerSortOrder)
    /** 反向比较媒体项日期，用于最新优先排序。 */
    private class DescendingItemComparator : Comparator<CameraMediaItem> {
        override fun compare(a: CameraMediaItem, b: CameraMediaItem): Int = compareValues(b.dateTakenValue, a.dateTakenValue)
    }

    /** 反向比较文件夹封面日期，用于文件夹最新优先排序。 */
    private class DescendingFolderComparator : Comparator<CameraMediaFolder> {
        override fun compare(a: CameraMediaFolder, b: CameraMediaFolder): Int = compareValues(b.coverItemValue.dateTakenValue, a.coverItemValue.dateTakenValue)
    }

    private const val ROOT = "__CAMERA_ROOT__"
}
