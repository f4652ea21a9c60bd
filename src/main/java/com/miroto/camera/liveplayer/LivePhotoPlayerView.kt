/*
 * Stacks four children in a FrameLayout: the still image, a hidden PlayerView, a centred loading
 * indicator and a badge. Binding a uri first resets to the still, then loads the image with Glide.
 * A long press passes the cooldown and in-flight checks, notifies the request listener and shows
 * the loading indicator. It then finds the video in a main-thread coroutine, doing any file
 * extraction on the IO dispatcher. The ExoPlayer is created on the first play and then reused:
 * READY swaps in the surface, while ENDED or an error returns to the still through resetToStill,
 * which also cancels resolution.
 */
package com.miroto.camera.liveplayer

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.miroto.camera.R
import com.miroto.camera.livephoto.LivePhotoResolver
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows a live photo as its still image with a LIVE badge; a long press plays its video once and
 * returns to the still. The video is the one given with [setLivePhotoUris], the uri itself when it
 * is a video, or the clip resolved from the live photo file.
 */
class LivePhotoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called once for each accepted press, before the video is resolved.
     */
    fun interface PlaybackRequestListener {
        fun onPlaybackRequested(playerView: LivePhotoPlayerView)
    }

    /**
     * Called after the view has already returned to the still, whether no video could be found or
     * the player reported an error.
     */
    fun interface PlaybackErrorListener {
        fun onPlaybackError(errorView: LivePhotoPlayerView)
    }

    private val stillView = ImageView(context)
    /**
     * Inflated with attachToRoot false and added in init, so its position in the stack is set by
     * the addView order there.
     */
    private val surfaceView: PlayerView =
        LayoutInflater.from(context).inflate(R.layout.view_live_photo_player_surface, this, false) as PlayerView
    private val loadingView = ImageView(context).apply { setImageResource(R.mipmap.live_loading) }
    private val badgeView = ImageView(context).apply {
        setImageResource(R.drawable.ic_home_live_photo)
        contentDescription = context.getString(R.string.camera_live_photo)
    }
    private val scope = CoroutineScope(Dispatchers.Main.immediate)
    /**
     * Set only while a video is being resolved; startPlayback ignores presses while it is set.
     */
    private var resolveJob: Job? = null
    private var player: ExoPlayer? = null
    private var photoUri: Uri? = null
    private var videoUri: Uri? = null
    private var requestListener: PlaybackRequestListener? = null
    private var errorListener: PlaybackErrorListener? = null
    private var firstFrameFallback = false
    /**
     * Uptime in milliseconds before which long presses are ignored; 0 means no cooldown.
     */
    private var cooldownUntil = 0L

    /**
     * Applied to an existing player immediately and again in play(), so a value set before the
     * player exists still takes effect.
     */
    var muted: Boolean = true
        set(value) {
            field = value
            player?.volume = if (value) 0f else 1f
        }

    init {
        // Children are added back to front, so the badge draws above the video and the loading
        // indicator.
        addView(stillView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        surfaceView.visibility = View.GONE
        addView(surfaceView)
        loadingView.visibility = View.GONE
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(badgeView)
        // addView already gave the badge FrameLayout params, so this only resizes them;
        // setBadgeMarginDp casts those same params.
        setLiveBadgeSize(20)
        setContentFitMode(false)
        // Returning true consumes the long press even when startPlayback ignores it.
        setOnLongClickListener {
            startPlayback()
            true
        }
    }

    fun setOnPlaybackRequestListener(listener: PlaybackRequestListener?) {
        requestListener = listener
    }

    fun setOnPlaybackErrorListener(listener: PlaybackErrorListener?) {
        errorListener = listener
    }

    /** Fit shows the whole picture; otherwise it fills the view and is cropped. */
    fun setContentFitMode(fit: Boolean) {
        stillView.scaleType = if (fit) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        surfaceView.resizeMode = if (fit) AspectRatioFrameLayout.RESIZE_MODE_FIT else AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    }

    /** When the still cannot be decoded, the first frame of the video is shown instead. */
    fun setFirstFrameFallbackEnabled(enabled: Boolean) {
        firstFrameFallback = enabled
    }

    fun setLiveBadgeSize(sizeDp: Int) {
        val sizePx = dp(sizeDp)
        // Reuses existing params, so gravity and margins set earlier survive a size change.
        badgeView.layoutParams = (badgeView.layoutParams as? LayoutParams ?: LayoutParams(sizePx, sizePx, Gravity.TOP or Gravity.START))
            .apply { width = sizePx; height = sizePx }
    }

    /** Places the badge at the top (or bottom) start corner, marginDp from the edges. */
    fun setBadgeMarginDp(alignTop: Boolean, marginDp: Int) {
        val params = badgeView.layoutParams as LayoutParams
        params.gravity = (if (alignTop) Gravity.TOP else Gravity.BOTTOM) or Gravity.START
        params.setMargins(dp(marginDp), dp(marginDp), dp(marginDp), dp(marginDp))
        badgeView.layoutParams = params
    }

    fun setLivePhotoUri(uri: Uri?) = setLivePhotoUris(uri, null)

    /** Rebinding the same uri keeps the current still and any playback. */
    fun setLivePhotoUriIfChanged(uri: Uri?) {
        // Rebinds when the uri differs, or when a separate video was paired, because this call
        // drops that pairing.
        if (uri != photoUri || videoUri != null) setLivePhotoUri(uri)
    }

    fun setLivePhotoUris(imageUri: Uri?, videoUri: Uri?) {
        // Cancels any pending resolution for the previous uri before the fields change, so the old
        // video can no longer start.
        resetToStill()
        photoUri = imageUri
        this.videoUri = videoUri
        // Cancels any in-flight load of the previous image, so it cannot land in stillView after
        // this one.
        Glide.with(this).clear(stillView)
        stillView.setImageDrawable(null)
        badgeView.visibility = if (imageUri == null) View.GONE else View.VISIBLE
        if (imageUri == null) return
        Glide.with(this).load(imageUri).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                // The fallback needs both a paired video and the flag; returning false in every
                // case lets Glide go on with its normal failure handling.
                val frameSource = videoUri ?: return false
                if (!firstFrameFallback) return false
                // Posted because Glide does not allow a new load to be started from inside its
                // request callbacks.
                post { Glide.with(this@LivePhotoPlayerView).load(frameSource).into(stillView) }
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean) = false
        }).into(stillView)
    }

    /** Stops playback and shows the still again; the player is kept for the next press. */
    fun resetToStill() {
        resolveJob?.cancel()
        resolveJob = null
        // The player is stopped and emptied but not released, so play() can reuse it.
        player?.run {
            stop()
            clearMediaItems()
        }
        surfaceView.visibility = View.GONE
        loadingView.visibility = View.GONE
        stillView.visibility = View.VISIBLE
    }

    /** Called when a scroll or fling ends: playback stops, and presses are ignored for a moment. */
    fun cooldownAfterGesture() {
        resetToStill()
        // For example, a fling ending at uptime 10,000ms blocks long presses until 10,400ms.
        cooldownUntil = SystemClock.uptimeMillis() + COOLDOWN_MS
    }

    fun releasePlayer() {
        resetToStill()
        // Detached from the surface before release; play() then builds a fresh player on the next
        // press.
        surfaceView.player = null
        player?.release()
        player = null
    }

    private fun startPlayback() {
        val uri = photoUri ?: return
        // Ignores presses during the cooldown, while a resolution is running or while the video is
        // already showing, so repeated presses don't overlap.
        if (SystemClock.uptimeMillis() < cooldownUntil || resolveJob != null || surfaceView.visibility == View.VISIBLE) return
        requestListener?.onPlaybackRequested(this)
        loadingView.visibility = View.VISIBLE
        resolveJob = scope.launch {
            // The order is a paired videoUri, then the uri itself if it looks like a video, then
            // the clip extracted into a cache folder on IO; any exception during extraction
            // becomes null.
            val video = videoUri ?: if (isVideo(uri)) uri else withContext(Dispatchers.IO) {
                runCatching {
                    LivePhotoResolver.resolveToFile(context, uri, File(context.cacheDir, "live_photo_player"))
                }.getOrNull()?.let(Uri::fromFile)
            }
            // Cleared before playing, so a later press or resetToStill sees no pending job; if the
            // job was cancelled during the IO step, the coroutine stops at withContext and never
            // gets here.
            resolveJob = null
            if (video == null) {
                onPlaybackFailed()
                return@launch
            }
            play(video)
        }
    }

    private fun play(video: Uri) {
        // Created once, with a listener that drives the surface swap; the listener stays attached
        // for every later media item, because the player is reused.
        val exoPlayer = player ?: ExoPlayer.Builder(context).build().also { created ->
            created.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    // The surface appears only once the player is ready, so the still stays
                    // visible while the video loads.
                    if (playbackState == Player.STATE_READY) {
                        loadingView.visibility = View.GONE
                        surfaceView.visibility = View.VISIBLE
                    } else if (playbackState == Player.STATE_ENDED) {
                        // Returning to the still at the end makes each press play the clip once.
                        resetToStill()
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    onPlaybackFailed()
                }
            })
            player = created
            surfaceView.player = created
        }
        exoPlayer.volume = if (muted) 0f else 1f
        exoPlayer.setMediaItem(MediaItem.fromUri(video))
        exoPlayer.prepare()
        exoPlayer.play()
    }

    private fun onPlaybackFailed() {
        resetToStill()
        errorListener?.onPlaybackError(this)
    }

    /**
     * A uri counts as video if the resolver reports a video/ MIME type, or else if its last
     * segment's lowercased extension is listed; a name without a dot gives an empty extension and
     * does not match.
     */
    private fun isVideo(uri: Uri): Boolean =
        context.contentResolver.getType(uri)?.startsWith("video/") == true ||
            uri.lastPathSegment?.substringAfterLast('.', "")?.lowercase() in VIDEO_EXTENSIONS

    /**
     * Stops playback and any pending resolution, but the player itself is kept until
     * releasePlayer.
     */
    override fun onDetachedFromWindow() {
        resetToStill()
        super.onDetachedFromWindow()
    }

    /**
     * Truncates toward zero; for example, 20dp at density 2.625 is 52.5 and becomes 52px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private companion object {
        const val COOLDOWN_MS = 400L
        val VIDEO_EXTENSIONS = setOf("mp4", "mov", "3gp", "webm", "mkv")
    }
}
