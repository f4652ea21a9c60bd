/*
 * Builds, caches and publishes the lists of media folders shown by the picker, read from the
 * MediaStore image and video collections, and holds helpers that find and export the video part of
 * live photos. Each combination of video-only, live-photo and mixed flags has its own cache entry,
 * StateFlow and in-flight build. loadFolders shares or starts a build on the IO scope;
 * buildFolders queries rows through queryMediaItems and groups them with groupIntoFolders;
 * publishFolders writes the result into the cache and the key's flow. A content observer
 * registered by initialize or refreshIfDue triggers forced rebuilds, but only of keys that
 * observeFolders has already created flows for, so observeFolders must be called for a key before
 * background refreshes reach it.
 */
package com.miroto.camera.picker

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Size
import androidx.core.content.ContextCompat
import com.miroto.camera.R
import com.miroto.camera.livephoto.LivePhotoResolver
import com.miroto.camera.livephoto.LivePhotoSource
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.Arrays
import java.util.Collections
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Process-wide singleton; each shared map or set below is locked by synchronizing on that same
 * collection.
 */
object CameraMediaStore {
    /**
     * Data-class equality means callers passing the same three flags share one cache entry, one
     * flow and one in-flight build.
     */
    internal data class CameraMediaCacheKey(
        val videoOnly: Boolean,
        val detectLivePhoto: Boolean,
        val mixedMode: Boolean
    )

    /**
     * Minimum spacing, in elapsedRealtime milliseconds, between refreshes started by refreshIfDue.
     */
    private const val REFRESH_INTERVAL_MS = 3000L

    /**
     * Starts at 0, so the first throttle check passes once the device has been up for at least
     * 3000 ms.
     */
    private var lastRefreshTime = 0L
    /**
     * Set once by registerObservers; a non-null value stops any later registration.
     */
    private var mediaObserver: ContentObserver? = null
    /**
     * Holds only results of finished full builds (publishFolders with fromTask true); preview
     * listings never land here.
     */
    internal val folderCache = mutableMapOf<CameraMediaCacheKey, List<CameraMediaFolder>>()
    /**
     * Flows are created lazily by observeFolders, and launchRefresh only rebuilds keys present in
     * this map.
     */
    private val folderFlowCache = mutableMapOf<CameraMediaCacheKey, MutableStateFlow<List<CameraMediaFolder>>>()
    /**
     * Lets concurrent non-forced callers await one Deferred; an entry is removed by the caller
     * that finds it still mapped to its own load.
     */
    private val loadingJobs = mutableMapOf<CameraMediaCacheKey, Deferred<List<CameraMediaFolder>>>()
    /**
     * Keys with a refreshFolders coroutine in progress; a second request for the same key returns
     * at once.
     */
    private val activeRequests = mutableSetOf<CameraMediaCacheKey>()
    /**
     * Holds "uri@size" strings already queued by preloadThumbnails; nothing in this object removes
     * them, so each pair is requested at most once per process.
     */
    private val notifiedKeys = Collections.synchronizedSet(mutableSetOf<String>())
    private val throttleLock = Any()
    /**
     * Main.immediate runs a launched block synchronously up to its first suspension when already
     * on the main thread; SupervisorJob keeps one failed child from cancelling the others.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Builds run here rather than in the caller's scope, so a caller's cancellation only reaches a
     * build through the explicit cancel in loadFolders.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Returns the cached list unless forceRefresh is set; otherwise awaits a build. Forced and
     * preview calls always start their own build, while plain calls join any running one, so two
     * plain callers with no cache entry both await the same Deferred.
     */
    suspend fun loadFolders(
        context: Context,
        isVideo: Boolean,
        detectLivePhotos: Boolean = false,
        mixedMedia: Boolean = false,
        forceRefresh: Boolean = false,
        emitPreview: Boolean = false
    ): List<CameraMediaFolder> {
        val cacheKey = CameraMediaCacheKey(isVideo, detectLivePhotos, mixedMedia)
        if (!forceRefresh) {
            val cached = synchronized(folderCache) {
                folderCache[cacheKey]
            }
            if (cached != null) return cached
        }

        val appContext = context.applicationContext
        // Share a running load unless the caller wants a fresh one
        val load = synchronized(loadingJobs) {
            // A forced or preview load replaces the map entry; the older build keeps running, and
            // the identity check in finally stops it from removing the newer entry.
            val existing = if (!forceRefresh && !emitPreview) loadingJobs[cacheKey] else null
            existing ?: ioScope.async {
                buildFolders(appContext, isVideo, detectLivePhotos, mixedMedia, cacheKey, emitPreview)
            }.also { loadingJobs[cacheKey] = it }
        }
        try {
            // await throws CancellationException both when this caller is cancelled and when the
            // awaited build itself was cancelled.
            return load.await()
        } catch (e: CancellationException) {
            // A forced or preview caller owns its build, so cancelling the caller cancels the
            // build too; cancelling an already cancelled build has no effect.
            if (forceRefresh || emitPreview) {
                load.cancel(e)
            } else if (load.isCancelled) {
                // The shared load was cancelled by the caller that started it while this caller is
                // still active, so this caller starts or joins another load.
                currentCoroutineContext().ensureActive()
                // The dead Deferred is dropped first, so the recursive call starts a new build
                // instead of joining the cancelled one.
                synchronized(loadingJobs) {
                    if (loadingJobs[cacheKey] === load) {
                        loadingJobs.remove(cacheKey)
                    }
                }
                // The retry checks the cache again first, so a list published meanwhile is
                // returned without a new query.
                return loadFolders(context, isVideo, detectLivePhotos, mixedMedia, forceRefresh, emitPreview)
            }
            // Here the caller itself was cancelled; a shared build keeps running for its other
            // callers and still fills the cache.
            throw e
        } finally {
            // Runs on success, failure and cancellation; the identity check keeps a newer load
            // registered under the same key.
            synchronized(loadingJobs) {
                if (loadingJobs[cacheKey] === load) {
                    loadingJobs.remove(cacheKey)
                }
            }
        }
    }

    /**
     * The first call for a key seeds the flow with the cached list, or an empty list, and
     * registers the key for observer-driven refreshes; the caller gets a read-only view.
     */
    fun observeFolders(
        isVideo: Boolean,
        detectLivePhotos: Boolean = false,
        mixedMedia: Boolean = false
    ): StateFlow<List<CameraMediaFolder>> {
        val key = CameraMediaCacheKey(isVideo, detectLivePhotos, mixedMedia)
        val flow = synchronized(folderFlowCache) {
            folderFlowCache.getOrPut(key) {
                val cached = synchronized(folderCache) {
                    folderCache[key]
                }
                MutableStateFlow(cached ?: emptyList())
            }
        }
        return flow.asStateFlow()
    }

    /**
     * Null means no full build has finished for these flags; preview listings are not visible
     * here.
     */
    fun getCachedFolders(
        isVideo: Boolean,
        detectLivePhotos: Boolean = false,
        mixedMedia: Boolean = false
    ): List<CameraMediaFolder>? {
        val key = CameraMediaCacheKey(isVideo, detectLivePhotos, mixedMedia)
        return synchronized(folderCache) {
            folderCache[key]
        }
    }

    /**
     * Fire-and-forget load that first checks the permission the key needs. Because forceRefresh is
     * false, a key already in folderCache is not rebuilt, so this only fills a missing entry.
     */
    fun refreshFolders(
        context: Context,
        isVideo: Boolean,
        detectLivePhotos: Boolean = false,
        mixedMedia: Boolean = false
    ) {
        if (!hasMediaPermission(context, isVideo, mixedMedia)) return
        val key = CameraMediaCacheKey(isVideo, detectLivePhotos, mixedMedia)
        synchronized(activeRequests) {
            if (!activeRequests.add(key)) return
        }
        val appContext = context.applicationContext
        mainScope.launch {
            try {
                loadFolders(appContext, isVideo, detectLivePhotos, mixedMedia, forceRefresh = false, emitPreview = false)
            } finally {
                synchronized(activeRequests) {
                    activeRequests.remove(key)
                }
            }
        }
    }

    /**
     * Requests square thumbnails for up to limit leading items; the returned bitmaps are
     * discarded. For 5 items and limit 3 only the first 3 are considered, and a second call with
     * the same size and items returns early.
     */
    fun preloadThumbnails(context: Context, items: List<CameraMediaItem>, thumbnailSize: Int, limit: Int) {
        if (items.isEmpty() || thumbnailSize <= 0 || limit <= 0) return
        val appContext = context.applicationContext
        // Each item is only requested once per thumbnail size
        val pending = items.take(limit).filter { item ->
            notifiedKeys.add("${item.uri}@$thumbnailSize")
        }
        if (pending.isEmpty()) return
        // Below Android Q the keys are still recorded but no thumbnail is requested.
        ioScope.launch {
            for (item in pending) {
                // Stops the loop between items if the coroutine is cancelled.
                ensureActive()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // runCatching lets one failing uri leave the rest of the list unaffected.
                    runCatching {
                        appContext.contentResolver.loadThumbnail(item.uri, Size(thumbnailSize, thumbnailSize), null)
                    }
                }
            }
        }
    }

    /**
     * Entry point for the content observer and other callers: registers the observer if needed,
     * returns without any read permission, and lets one refresh through per interval. With
     * refreshes at elapsed 10000 and 11000 ms, the second is dropped (1000 < 3000), not deferred,
     * while one at 13000 ms passes.
     */
    fun refreshIfDue(context: Context) {
        val appContext = context.applicationContext
        registerObservers(appContext)
        val hasImagePermission = hasImagePermission(appContext)
        val hasVideoPermission = hasVideoPermission(appContext)
        if (!hasImagePermission && !hasVideoPermission) return
        if (!throttleRefresh()) return
        launchRefresh(appContext, emitPreview = false, hasImages = hasImagePermission, hasVideos = hasVideoPermission)
    }

    /**
     * Like refreshIfDue but without the throttle, and with emitPreview so live-photo keys publish
     * a quick listing first; it does not update lastRefreshTime.
     */
    fun initialize(context: Context) {
        val appContext = context.applicationContext
        registerObservers(appContext)
        val hasImagePermission = hasImagePermission(appContext)
        val hasVideoPermission = hasVideoPermission(appContext)
        if (!hasImagePermission && !hasVideoPermission) return
        launchRefresh(appContext, emitPreview = true, hasImages = hasImagePermission, hasVideos = hasVideoPermission)
    }

    /**
     * The check-then-assign on mediaObserver is the only guard against a second registration.
     */
    private fun registerObservers(context: Context) {
        if (mediaObserver != null) return
        val appContext = context.applicationContext
        // Callbacks are delivered on the main looper, so refreshIfDue runs on the main thread.
        val handler = Handler(Looper.getMainLooper())
        val observer = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                refreshIfDue(appContext)
            }
        }
        // notifyForDescendants is true, so changes to individual item uris under either collection
        // also reach the observer; one observer serves both collections.
        appContext.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            observer
        )
        appContext.contentResolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            true,
            observer
        )
        mediaObserver = observer
    }

    /**
     * Rebuilds every observed key one after another in a single main-scope coroutine; each
     * loadFolders call suspends while its build runs on the IO scope.
     */
    private fun launchRefresh(context: Context, emitPreview: Boolean, hasImages: Boolean, hasVideos: Boolean) {
        mainScope.launch {
            // Keys are copied so the lock is not held across the suspending loads.
            val keys = synchronized(folderFlowCache) {
                folderFlowCache.keys.toList()
            }
            for (key in keys) {
                val permitted = when {
                    // Mixed keys need both permissions, matching hasMediaPermission.
                    key.mixedMode -> hasImages && hasVideos
                    key.videoOnly -> hasVideos
                    else -> hasImages
                }
                if (permitted) {
                    loadFolders(
                        context,
                        key.videoOnly,
                        key.detectLivePhoto,
                        key.mixedMode,
                        forceRefresh = true,
                        emitPreview = emitPreview
                    )
                }
            }
        }
    }

    /**
     * Returns true and records the time when at least REFRESH_INTERVAL_MS have passed since the
     * last accepted refresh; the lock makes the check and update one step.
     */
    private fun throttleRefresh(): Boolean {
        val now = SystemClock.elapsedRealtime()
        synchronized(throttleLock) {
            if (now - lastRefreshTime < REFRESH_INTERVAL_MS) return false
            lastRefreshTime = now
            return true
        }
    }

    /**
     * On Android 13 and later, full READ_MEDIA_IMAGES or partial user-selected access counts;
     * earlier versions use READ_EXTERNAL_STORAGE.
     */
    private fun hasImagePermission(context: Context): Boolean {
        val appContext = context.applicationContext
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ||
                    hasVisualUserSelection(appContext)
            else -> ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Same rules as hasImagePermission with READ_MEDIA_VIDEO.
     */
    private fun hasVideoPermission(context: Context): Boolean {
        val appContext = context.applicationContext
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED ||
                    hasVisualUserSelection(appContext)
            else -> ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun hasMediaPermission(context: Context, isVideo: Boolean, mixedMedia: Boolean): Boolean {
        return when {
            mixedMedia -> hasImagePermission(context) && hasVideoPermission(context)
            isVideo -> hasVideoPermission(context)
            else -> hasImagePermission(context)
        }
    }

    /**
     * Partial photo and video access exists only on API 34 and later, so earlier versions return
     * false.
     */
    private fun hasVisualUserSelection(context: Context): Boolean {
        return Build.VERSION.SDK_INT >= 34 &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Runs the queries a key needs and publishes the full result. A video-only key also scans
     * images with live detection and keeps only live photos, so they appear among videos; an
     * image-only, non-mixed key gets no videos; a mixed key gets both.
     */
    private suspend fun buildFolders(
        context: Context,
        isVideo: Boolean,
        detectLivePhotos: Boolean,
        mixedMedia: Boolean,
        key: CameraMediaCacheKey,
        emitPreview: Boolean
    ): List<CameraMediaFolder> {
        // Captured so cancellation signals and per-row checks refer to this build's job.
        val jobContext = currentCoroutineContext()
        val allLabel = context.getString(
            when {
                mixedMedia -> R.string.all_media
                isVideo -> R.string.all_videos
                else -> R.string.all_images
            }
        )

        var videoItems: List<CameraMediaItem>? = null
        // Publish a quick listing without live photo detection before the full scan
        if (emitPreview && detectLivePhotos && !isVideo) {
            val previewItems = queryMediaItems(
                context,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false,
                false,
                createCancellationSignal(jobContext)
            ) { ensureStillActive(jobContext) }
            // Videos queried for the preview are reused by the full build, since the check below
            // skips the second video query.
            videoItems = if (mixedMedia) {
                queryMediaItems(
                    context,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    true,
                    false,
                    createCancellationSignal(jobContext)
                ) { ensureStillActive(jobContext) }
            } else {
                emptyList()
            }
            // fromTask false updates only the flow, so loadFolders callers and getCachedFolders
            // never see the preview list.
            publishFolders(key, groupIntoFolders(previewItems, videoItems ?: emptyList(), allLabel), false)
            // Stops before the slower full scan if the build was cancelled while publishing.
            ensureStillActive(jobContext)
        }

        val imageItems = if (isVideo) {
            emptyList()
        } else {
            queryMediaItems(
                context,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false,
                detectLivePhotos,
                createCancellationSignal(jobContext)
            ) { ensureStillActive(jobContext) }
        }
        // Live detection is forced on here whatever detectLivePhotos says, because this list
        // exists only to pull live photos into a video-only key.
        val liveOnly = if (isVideo) {
            queryMediaItems(
                context,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false,
                true,
                createCancellationSignal(jobContext)
            ) { ensureStillActive(jobContext) }.filter { it.isLivePhoto }
        } else {
            emptyList()
        }
        if (videoItems == null) {
            videoItems = if (!isVideo && !mixedMedia) {
                emptyList()
            } else {
                queryMediaItems(
                    context,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    true,
                    false,
                    createCancellationSignal(jobContext)
                ) { ensureStillActive(jobContext) }
            }
        }
        // groupIntoFolders sorts the combined list, so the order of the two inputs does not
        // matter.
        val folders = groupIntoFolders(imageItems + liveOnly, videoItems ?: emptyList(), allLabel)
        publishFolders(key, folders, true)
        return folders
    }

    /**
     * Queries one collection, newest first, and maps each row to a CameraMediaItem. With
     * detectLivePhoto, previously stored flags are loaded first and flags resolved during the scan
     * are written back at the end. A query failure yields an empty list; an exception thrown by
     * onRow ends the scan and skips the write-back.
     */
    private fun queryMediaItems(
        context: Context,
        collection: Uri,
        isVideo: Boolean,
        detectLivePhoto: Boolean,
        signal: CancellationSignal? = null,
        onRow: () -> Unit = {}
    ): List<CameraMediaItem> {
        val deviceStore = if (detectLivePhoto) CameraDeviceMediaImageStore(context) else null
        val deviceRecords = deviceStore?.queryRecords() ?: emptyMap()
        val deviceStoreRecords = ArrayList<CameraDeviceMediaImageRecord>()
        val projection = buildList {
            add(MediaStore.MediaColumns._ID)
            add(MediaStore.MediaColumns.DATA)
            add(MediaStore.MediaColumns.WIDTH)
            add(MediaStore.MediaColumns.HEIGHT)
            add(MediaStore.MediaColumns.DATE_MODIFIED)
            add(MediaStore.MediaColumns.SIZE)
            add(MediaStore.MediaColumns.MIME_TYPE)
            // The XMP column is requested only on Android R and later.
            if (detectLivePhoto && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                add(XMP_COLUMN)
            }
            if (isVideo) {
                add(MediaStore.Video.Media.DURATION)
            }
        }.toTypedArray()

        val orderBy = MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
        val items = ArrayList<CameraMediaItem>()
        // The selection SIZE > 0 leaves out zero-length rows; any exception from the query,
        // including cancellation through the signal, yields no cursor and so an empty list.
        val cursor = try {
            context.contentResolver.query(
                collection,
                projection,
                "${MediaStore.MediaColumns.SIZE} > ?",
                arrayOf("0"),
                orderBy,
                signal
            )
        } catch (_: Throwable) {
            null
        }
        cursor?.use {
            val idColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            // DATA is optional: getColumnIndex may give -1, which getStringOrNull turns into null.
            val dataColumn = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            val dateColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)
            val sizeColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
            val widthColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)
            val heightColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)
            val mimeColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
            val xmpColumn = if (detectLivePhoto && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                it.getColumnIndex(XMP_COLUMN)
            } else {
                -1
            }
            val durationColumn = if (isVideo) {
                it.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            } else {
                -1
            }

            while (it.moveToNext()) {
                // Called before each row so a cancelled build throws here rather than finishing
                // the scan.
                onRow()
                val id = it.getLong(idColumn)
                // A missing MIME type falls back to a wildcard matching the collection.
                val mimeType = it.getString(mimeColumn) ?: if (isVideo) "video/*" else "image/*"
                val uri = ContentUris.withAppendedId(collection, id)
                val dateModified = it.getLong(dateColumn)
                val length = it.getLong(sizeColumn)
                val dataPath = it.getStringOrNull(dataColumn)
                // For "/storage/emulated/0/DCIM/Camera/a.jpg" the folder path is
                // "/storage/emulated/0/DCIM/Camera", folderName "Camera" and fileName "a.jpg";
                // with no DATA value the path and name are both "Album", so all such items share
                // one folder.
                val folderPath = normalizedFolderName(dataPath, "")
                // The key includes modification time and size, so an edited file gets a new key
                // and its stored flag is not reused.
                val stableKey = CameraMediaImageKey(id, dateModified, length)
                val fileName = dataPath?.substringAfterLast('/') ?: id.toString()
                // Items in the same directory get the same folderId because hashPath depends only
                // on the path.
                val folderId = hashPath(folderPath, id)
                val folderName = folderNameFromPath(folderPath, "")
                // millis is passed as 0, so dateTaken is always dateModified seconds times 1000,
                // for example 1600 becomes 1600000.
                val dateTaken = toMillisOrDefault(0L, dateModified)
                val duration = if (durationColumn >= 0) it.getLong(durationColumn) else 0L
                val width = it.getInt(widthColumn)
                val height = it.getInt(heightColumn)
                val isLivePhoto = if (detectLivePhoto) {
                    resolveLivePhotoFlag(
                        context,
                        uri,
                        it,
                        xmpColumn,
                        dataColumn,
                        stableKey,
                        deviceRecords,
                        deviceStoreRecords
                    )
                } else {
                    false
                }
                items.add(
                    CameraMediaItem(
                        id = id,
                        uri = uri,
                        displayName = fileName,
                        mimeType = mimeType,
                        folderId = folderId,
                        folderName = folderName,
                        folderPath = folderPath,
                        dateTaken = dateTaken,
                        dateModified = dateModified,
                        size = length,
                        durationMs = duration,
                        width = width,
                        height = height,
                        dataPath = dataPath,
                        isLivePhoto = isLivePhoto
                    )
                )
            }
        }
        // Saves the flags resolved during the scan, including ones found in XMP.
        deviceStore?.insertRecords(deviceStoreRecords)
        return items
    }

    /**
     * Treats zero or negative millis as absent and converts seconds instead.
     */
    private fun toMillisOrDefault(millis: Long, seconds: Long): Long {
        return if (millis <= 0L) 1000L * seconds else millis
    }

    /**
     * Guards a missing column (-1) as well as a null cell.
     */
    private fun Cursor.getStringOrNull(index: Int): String? {
        if (index < 0 || isNull(index)) return null
        return getString(index)
    }

    /**
     * Checks cheapest sources first: a motion tag in the XMP column gives true at once, then a
     * stored flag for the same key is reused, and only otherwise LivePhotoResolver inspects the
     * file. Each new result is added to deviceStoreRecords; stored hits are not added again.
     */
    private fun resolveLivePhotoFlag(
        context: Context,
        uri: Uri,
        cursor: Cursor,
        xmpColumn: Int,
        dataColumn: Int,
        stableKey: CameraMediaImageKey,
        deviceRecords: Map<CameraMediaImageKey, Boolean>,
        deviceStoreRecords: MutableList<CameraDeviceMediaImageRecord>
    ): Boolean {
        val xmpPacket = LivePhotoResolver.getColumnString(cursor, xmpColumn)
        // A positive XMP match wins even over a stored false flag for the same key.
        if (xmpPacket != null && containsMotionTag(xmpPacket)) {
            deviceStoreRecords.add(
                CameraDeviceMediaImageRecord(
                    key = stableKey,
                    isLivePhoto = true
                )
            )
            return true
        }

        val cachedValue = deviceRecords[stableKey]
        if (cachedValue != null) return cachedValue

        val dataPath = cursor.getStringOrNull(dataColumn)
        // The XMP text, when present but lacking a tag, is still handed to the resolver.
        val resolved = LivePhotoResolver.isLivePhoto(
            context = context,
            source = LivePhotoSource(
                contentUri = uri,
                id = stableKey.id,
                path = dataPath,
                dateModified = stableKey.modified,
                size = stableKey.length
            ),
            xmp = xmpPacket
        )
        deviceStoreRecords.add(
            CameraDeviceMediaImageRecord(
                key = stableKey,
                isLivePhoto = resolved
            )
        )
        return resolved
    }

    private fun containsMotionTag(xmp: String): Boolean {
        // Plain case-sensitive substring match against each tag.
        return motionPhotoTags.any { xmp.contains(it) }
    }

    /**
     * Returns an "all" folder with every item, newest by dateModified first, followed by one
     * folder per directory, ordered by each folder's newest dateTaken. For A(Camera, 3),
     * B(Screenshots, 5), C(Camera, 1) the result is All[B, A, C], Screenshots[B], Camera[A, C]; no
     * items give an empty list.
     */
    private fun groupIntoFolders(
        imageItems: List<CameraMediaItem>,
        videoItems: List<CameraMediaItem>,
        allLabel: String
    ): List<CameraMediaFolder> {
        val allItems = (imageItems + videoItems).sortedByDescending { it.dateModified }
        val folders = ArrayList<CameraMediaFolder>()
        if (allItems.isNotEmpty()) {
            // The all folder uses NO_VALUE as id and its newest item as cover.
            folders.add(
                CameraMediaFolder(
                    id = NO_VALUE,
                    name = allLabel,
                    coverUri = allItems.first().uri,
                    coverItem = allItems.first(),
                    items = allItems
                )
            )
        }
        // Groups keep the descending order of allItems, so each folder's items are newest first as
        // well.
        groupBy(allItems) { it.folderPath }
            .map { folderItems ->
                folderItems.maxByOrNull { it.dateTaken }?.let { cover ->
                    CameraMediaFolder(
                        id = cover.folderId,
                        name = cover.folderName,
                        coverUri = cover.uri,
                        coverItem = cover,
                        items = folderItems
                    )
                }
            }
            .filterNotNull()
            .sortedByDescending { it.coverItem.dateTaken }
            .forEach { folders.add(it) }
        return folders
    }

    private fun <K> groupBy(items: List<CameraMediaItem>, keyOf: (CameraMediaItem) -> K): List<List<CameraMediaItem>> {
        // A linked map keeps keys in first-seen order and items in input order.
        val groups = linkedMapOf<K, MutableList<CameraMediaItem>>()
        items.forEach { item ->
            groups.getOrPut(keyOf(item)) { ArrayList() }.add(item)
        }
        return groups.values.toList()
    }

    private fun folderNameFromPath(path: String, fallback: String): String {
        // Takes the last path segment; "a/b/" gives a blank name and so the fallback, or "Album"
        // when that is blank too.
        val folderName = path.substringAfterLast('/')
        return if (folderName.isBlank()) {
            if (fallback.isBlank()) "Album" else fallback
        } else {
            folderName
        }
    }

    private fun normalizedFolderName(path: String?, fallback: String): String {
        // Backslashes become slashes before the last segment (the file name) is dropped; "a.jpg"
        // or "/a.jpg" leave a blank directory and so give "Album".
        val normalized = path?.replace('\\', '/')
        val folderPath = (normalized ?: "").substringBeforeLast('/', "")
        return if (folderPath.isBlank()) {
            if (fallback.isBlank()) "Album" else fallback
        } else {
            folderPath
        }
    }

    // Stable 64-bit string hash; blank paths fall back to the given id
    private fun hashPath(path: String, fallback: Long): Long {
        // Multiplication wraps on overflow, and equal paths always give equal values, which keeps
        // folder ids stable across scans.
        if (path.isBlank()) return fallback
        var hash = 1125899906842597L
        path.forEach { char ->
            hash = hash * 31 + char.code
        }
        return hash
    }

    /**
     * Same hash as hashPath, over the file path when known or else the uri text, so the same file
     * gives the same id on each call.
     */
    private fun hashUri(uri: Uri, dataPath: String?): Long {
        val input = dataPath ?: uri.toString()
        var hash = 1125899906842597L
        input.forEach { char ->
            hash = hash * 31 + char.code
        }
        return hash
    }

    /**
     * Bytes the APP1 payload must start with to count as XMP: the namespace text followed by a NUL
     * byte.
     */
    private val xmpNamespaceBytes = "http://ns.adobe.com/xap/1.0/\u0000".toByteArray(Charsets.UTF_8)
    /**
     * Substrings searched for in XMP text by containsMotionTag.
     */
    private val motionPhotoTags = listOf("MicroVideo", "MotionPhoto")

    /**
     * Reads until length bytes or end of stream; with length 10 and a stream ending after 6 bytes,
     * a 6-byte copy is returned.
     */
    private fun readFully(buffer: BufferedInputStream, length: Int): ByteArray {
        val result = ByteArray(length)
        var offset = 0
        while (offset < length) {
            val read = buffer.read(result, offset, length - offset)
            if (read == -1) {
                return result.copyOf(offset)
            }
            offset += read
        }
        return result
    }

    /**
     * Returns false when skip makes no progress, which treats end of stream as failure.
     */
    private fun skipBytes(buffer: BufferedInputStream, length: Int): Boolean {
        var remaining = length
        while (remaining > 0) {
            val skipped = buffer.skip(remaining.toLong()).toInt()
            if (skipped <= 0) return false
            remaining -= skipped
        }
        return true
    }

    // Walks the JPEG segments and returns the XMP payload of the APP1 segment, if any
    private fun readXmpPacket(buffer: BufferedInputStream): String? {
        // The stream must begin with the JPEG start-of-image marker FF D8.
        if (buffer.read() != 0xFF || buffer.read() != 0xD8) return null
        while (true) {
            val value = buffer.read()
            // Each segment must start with FF; anything else ends the search.
            if (value == -1 || value != 0xFF) return null

            var marker = buffer.read()
            // Extra FF fill bytes before a marker are skipped.
            while (marker == 0xFF) {
                marker = buffer.read()
            }

            // End of image or start of scan ends the search, since entropy-coded data follows and
            // no header is parsed after it.
            if (marker == -1 || marker == 0xD9 || marker == 0xDA) return null
            // Restart and TEM markers carry no length field, so the loop moves to the next marker.
            if (marker in 0xD0..0xD7 || marker == 0x01) continue

            val highLength = buffer.read()
            val lowLength = buffer.read()
            if (highLength == -1 || lowLength == -1) return null
            // The big-endian length includes its own two bytes; 01 20 gives 288, leaving a
            // 286-byte payload.
            val segmentLength = (highLength shl 8) or lowLength
            if (segmentLength < 2) return null

            val payloadLength = segmentLength - 2
            if (marker == 0xE1) {
                // An APP1 payload without the XMP prefix, such as Exif, is consumed and the walk
                // continues.
                val payload = readFully(buffer, payloadLength)
                if (payload.size >= xmpNamespaceBytes.size &&
                    Arrays.equals(
                        payload.copyOfRange(0, xmpNamespaceBytes.size),
                        xmpNamespaceBytes
                    )
                ) {
                    return String(
                        payload,
                        xmpNamespaceBytes.size,
                        payload.size - xmpNamespaceBytes.size,
                        Charsets.UTF_8
                    )
                }
            } else if (!skipBytes(buffer, payloadLength)) {
                return null
            }
        }
    }

    // Reads the embedded video length from the trailer appended after the image data
    private fun parseLivePhotoOffset(tail: ByteArray): Long? {
        // The trailer must be exactly TRAILER_LENGTH bytes or more; shorter input is rejected.
        if (tail.size < TRAILER_LENGTH) return null
        val tailString = String(tail, Charsets.UTF_8)
        if (!tailString.startsWith(MOTION_TRAILER_TAG)) return null
        // The trimmed text from index 40 to 60 must start with LIVE_; for "LIVE_1020" the value is
        // 1020 - 20 = 1000.
        val suffix = tailString.substring(40, TRAILER_LENGTH).trim()
        if (!suffix.startsWith(LIVE_PREFIX)) return null
        val value = suffix.removePrefix(LIVE_PREFIX).toLongOrNull()?.minus(LIVE_TIMESTAMP_SHIFT) ?: return null
        // Zero or negative results, such as from "LIVE_20", give null.
        return value.takeIf { it > 0L }
    }

    /**
     * Column name requested only on Android R and later by queryMediaItems.
     */
    private const val XMP_COLUMN = "xmp"

    /**
     * Id given to the all-items folder, which no item's folderId produces from a real path hash
     * except by chance.
     */
    private const val NO_VALUE = -1L
    private const val TRAILER_LENGTH = 60
    private const val MOTION_TRAILER_TAG = "v3_f31_n            "
    private const val LIVE_PREFIX = "LIVE_"
    private const val LIVE_TIMESTAMP_SHIFT = 20
    private const val MOTION_HEADER_LENGTH = 47
    /**
     * Fifteen bytes that isSignatureMatch compares with positions 32 to 46 of a 47-byte block.
     */
    private val motionPhotoHeader = byteArrayOf(
        0xFF.toByte(),
        0xFF.toByte(),
        0xFF.toByte(),
        0xFF.toByte(),
        0x1B,
        0x2A,
        0x39,
        0x48,
        0x57,
        0x66,
        0x75,
        0x84.toByte(),
        0x93.toByte(),
        0xA2.toByte(),
        0xB3.toByte()
    )

    /**
     * Requires at least 47 bytes, the four leading bytes 00 00 00 2F, and bytes 32 onward equal to
     * motionPhotoHeader.
     */
    private fun isSignatureMatch(data: ByteArray): Boolean {
        if (data.size < MOTION_HEADER_LENGTH) return false
        if (data[0] != 0x00.toByte() ||
            data[1] != 0x00.toByte() ||
            data[2] != 0x00.toByte() ||
            data[3] != 0x2F.toByte()
        ) return false
        return motionPhotoHeader.indices.all { data[32 + it] == motionPhotoHeader[it] }
    }

    /**
     * File uris give their path directly; others are looked up through the DATA column, and any
     * failure or missing value gives null.
     */
    private fun getFilePath(context: Context, uri: Uri): String? {
        if (uri.scheme.equals("file", ignoreCase = true)) {
            return uri.path
        }
        val resolver = context.contentResolver
        return try {
            resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { cursor ->
                    val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (index >= 0 && cursor.moveToFirst() && !cursor.isNull(index)) {
                        cursor.getString(index)
                    } else {
                        null
                    }
                }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Returns seconds: a local file's lastModified of 1234567 ms gives 1234; otherwise the
     * MediaStore column, or 0 when nothing can be read.
     */
    private fun getDateModified(
        context: Context,
        uri: Uri,
        dataPath: String?
    ): Long {
        if (dataPath != null) {
            val file = File(dataPath)
            if (file.exists() && file.isFile) {
                return file.lastModified() / 1000
            }
        }
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATE_MODIFIED), null, null, null)
                ?.use { cursor ->
                    val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)
                    if (index >= 0 && cursor.moveToFirst() && !cursor.isNull(index)) {
                        cursor.getLong(index)
                    } else {
                        0L
                    }
                } ?: 0L
        } catch (_: Throwable) {
            0L
        }
    }

    /**
     * Uses the local file length when the file exists, else the descriptor length, else 0 on
     * failure.
     */
    private fun getFileSize(
        context: Context,
        uri: Uri,
        dataPath: String?
    ): Long {
        if (dataPath != null) {
            val file = File(dataPath)
            if (file.exists() && file.isFile) {
                return file.length()
            }
        }
        return try {
            context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { fd -> fd.length } ?: 0L
        } catch (_: Throwable) {
            0L
        }
    }

    /**
     * Passes no local path, so the bytes are always read through the content resolver.
     */
    private fun readTailBytes(context: Context, uri: Uri, length: Int): ByteArray? {
        return readTailBytesOrFile(context, uri, null, length)
    }

    /**
     * Tries the local file first and falls back to the resolver when that read fails. The return
     * inside use leaves the whole function, giving null when the reported size is smaller than
     * length.
     */
    private fun readTailBytesOrFile(
        context: Context,
        uri: Uri,
        dataPath: String?,
        length: Int
    ): ByteArray? {
        if (dataPath != null) {
            val file = File(dataPath)
            if (file.exists() && file.isFile) {
                readTailBytesFromFile(file, length)?.let { return it }
            }
        }
        return try {
            context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { fd ->
                val size = fd.length
                if (size < length) return null
                fd.createInputStream().use { stream ->
                    stream.channel.position(size - length)
                    val buffer = ByteArray(length)
                    // A single read call; anything short of length bytes gives null.
                    val read = stream.read(buffer)
                    if (read != length) null else buffer
                }
            }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Seeks to length bytes before the end; readFully throws on a short file, which the catch
     * turns into null.
     */
    private fun readTailBytesFromFile(file: File, length: Int): ByteArray? {
        if (!file.exists() || !file.isFile) return null
        if (file.length() < length) return null
        return try {
            RandomAccessFile(file, "r").use { raf ->
                raf.seek(file.length() - length)
                val buffer = ByteArray(length)
                raf.readFully(buffer)
                buffer
            }
        } catch (_: Throwable) {
            null
        }
    }

    // Reads a column as UTF-8 text from its blob, falling back to the plain string value
    private fun readColumnText(cursor: Cursor, index: Int): String? {
        // A negative index or null cell gives null.
        if (index < 0 || cursor.isNull(index)) return null
        // The blob is decoded as UTF-8 first; if getBlob throws, the plain string value is tried.
        return runCatching { String(cursor.getBlob(index), Charsets.UTF_8) }
            .getOrElse { runCatching { cursor.getString(index) }.getOrNull() }
    }

    /**
     * readXmpPacket stops at the first XMP segment or start of scan, so normally only the header
     * part of the file is read.
     */
    private fun readXmpFromUri(context: Context, uri: Uri): String? {
        return try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                BufferedInputStream(input).use { buffered ->
                    readXmpPacket(buffered)
                }
            }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Copies the content into a randomly named file in editingDir and keeps it only when it is
     * non-empty; a failed, empty or null-stream copy is deleted.
     */
    private fun copyToTempFile(context: Context, uri: Uri, editingDir: File): File? {
        val output = File(editingDir, "${UUID.randomUUID()}.jpg")
        return try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                output.outputStream().use { out ->
                    input.copyTo(out)
                }
                if (output.exists() && output.length() > 0) output else null
            }
        } catch (_: Throwable) {
            null
        }.also { result ->
            if (result == null) {
                output.delete()
            }
        }
    }

    /**
     * Builds a LivePhotoSource with an id from hashUri rather than the MediaStore id, plus date
     * and size read from the file or resolver, and asks LivePhotoResolver for the matching video.
     */
    fun extractLivePhotoFile(
        context: Context,
        primaryUri: Uri,
        dataPath: String?
    ): File? {
        val source = LivePhotoSource(
            contentUri = primaryUri,
            id = hashUri(primaryUri, dataPath),
            path = dataPath,
            dateModified = getDateModified(context, primaryUri, dataPath),
            size = getFileSize(context, primaryUri, dataPath)
        )
        return LivePhotoResolver.findMatchingVideo(context, source)
    }

    fun extractItemLivePhotoFile(
        context: Context,
        item: CameraMediaItem
    ): File? {
        // Items not flagged during the scan are never searched.
        if (!item.isLivePhoto) return null
        return extractLivePhotoFile(
            context = context,
            primaryUri = item.uri,
            dataPath = item.dataPath
        )
    }

    // Copies the video appended to the image (located through the trailer) into output
    private fun extractEmbeddedVideo(
        context: Context,
        uri: Uri,
        dataPath: String?,
        editingDir: File,
        output: File
    ): File? {
        // A readable local file is used in place; otherwise the content is copied into editingDir
        // and the copy is deleted in finally.
        val localFile = dataPath?.let { File(it) }?.takeIf { it.exists() && it.isFile }
        val image = localFile ?: copyToTempFile(context, uri, editingDir) ?: return null
        val isTempCopy = localFile == null
        try {
            val trailer = readTailBytesFromFile(image, TRAILER_LENGTH) ?: return null
            val videoLength = parseLivePhotoOffset(trailer) ?: return null
            // The layout is image, video, trailer: a 5000000-byte file with video length 1000000
            // gives a start of 5000000 - 60 - 1000000 = 3999940.
            val videoStart = image.length() - TRAILER_LENGTH - videoLength
            // A start of zero would leave no image bytes before the video.
            if (videoStart <= 0L || videoLength <= 0L) return null
            RandomAccessFile(image, "r").use { raf ->
                FileOutputStream(output).use { out ->
                    raf.seek(videoStart)
                    val buffer = ByteArray(8192)
                    var remaining = videoLength
                    // Copies in chunks of at most 8192 bytes and stops early at end of file.
                    while (remaining > 0L) {
                        val read = raf.read(buffer, 0, minOf(8192L, remaining).toInt())
                        if (read == -1) break
                        out.write(buffer, 0, read)
                        remaining -= read
                    }
                }
            }
            // The output is kept only if exactly videoLength bytes were written; otherwise it is
            // deleted.
            val result = output.takeIf { it.exists() && it.length() == videoLength }
            if (result == null) {
                output.delete()
            }
            return result
        } finally {
            if (isTempCopy) {
                image.delete()
            }
        }
    }

    /**
     * Only paths ending in lowercase ".jpg" qualify; the last 47 bytes must match the signature,
     * and a matching video must then be found.
     */
    private fun isMotionPhotoJpeg(context: Context, uri: Uri, dataPath: String?): Boolean {
        if (dataPath == null || !dataPath.endsWith(".jpg")) return false
        val header = readTailBytes(context, uri, MOTION_HEADER_LENGTH) ?: return false
        if (!isSignatureMatch(header)) return false
        return extractLivePhotoFile(context, uri, dataPath) != null
    }

    /**
     * True when the last 60 bytes parse to a positive video length.
     */
    private fun hasLivePhotoMarker(context: Context, uri: Uri, dataPath: String?): Boolean {
        val trailer = readTailBytesOrFile(context, uri, dataPath, TRAILER_LENGTH) ?: return false
        return parseLivePhotoOffset(trailer) != null
    }

    /**
     * Delegates entirely to LivePhotoResolver.resolveToFile.
     */
    fun exportLivePhoto(
        context: Context,
        primaryUri: Uri,
        editingDir: File
    ): File? {
        return LivePhotoResolver.resolveToFile(context, primaryUri, editingDir)
    }

    /**
     * Unlike extractLivePhotoFile, the source is built from the item's stored MediaStore id, date
     * and size without reading the file again.
     */
    fun exportItemLivePhoto(
        context: Context,
        item: CameraMediaItem,
        editingDir: File
    ): File? {
        if (!item.isLivePhoto) return null
        return LivePhotoResolver.resolveToOutput(
            context = context,
            source = LivePhotoSource(
                contentUri = item.uri,
                id = item.id,
                path = item.dataPath,
                dateModified = item.dateModified,
                size = item.size
            ),
            outputDir = editingDir
        )
    }

    /**
     * For id 42, dateModified 1600 and size 2048 the name is "42_1600_2048.mp4", so an edited file
     * maps to a new name.
     */
    private fun buildVideoFile(editingDir: File, item: CameraMediaItem): File {
        return File(
            editingDir,
            "${item.id}_${item.dateModified}_${item.size}.mp4"
        )
    }

    /**
     * A full build updates the cache before the flow, so a collector reacting to the flow finds
     * the cache already filled. Keys never passed to observeFolders have no flow and are only
     * cached.
     */
    private fun publishFolders(
        key: CameraMediaCacheKey,
        folders: List<CameraMediaFolder>,
        fromTask: Boolean
    ) {
        if (fromTask) {
            synchronized(folderCache) {
                folderCache[key] = folders
            }
        }
        val flow = synchronized(folderFlowCache) {
            folderFlowCache[key]
        }
        // StateFlow skips a value equal to the current one, so an unchanged list is not
        // re-emitted.
        flow?.value = folders
    }

    /**
     * Links the build's job to a query's CancellationSignal: the signal is cancelled when the job
     * completes with a cause (cancellation or failure), while normal completion leaves it
     * untouched.
     */
    private fun createCancellationSignal(context: CoroutineContext): CancellationSignal {
        val signal = CancellationSignal()
        context[Job]?.invokeOnCompletion { cause ->
            if (cause != null) {
                signal.cancel()
            }
        }
        return signal
    }

    /**
     * Throws CancellationException once the build's job is cancelled; used as the per-row callback
     * in queryMediaItems.
     */
    private fun ensureStillActive(context: CoroutineContext) {
        context.ensureActive()
    }
}
