/*
 * Supplies drawables for images in HTML-parsed text of the edit text. Builtin sources get a
 * stopped AudioToggleDrawable; every other source gets a shadowed LayerDrawable, returned at once
 * with a holder image, while Glide loads the real image into its mooda_img layer. A source that
 * fails isBrokenUrl or fails to load gets a text placeholder instead. A GIF that is not a live
 * photo is kept out of the layer: a transparent 170dp square stands in, and drawResolvedImages
 * paints the GIF over it at draw time. clear cancels everything in flight, and stopGifs and
 * resumeGifs pause and restart animation.
 */
package com.jalvazo.mooda.span

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.text.Html
import android.text.style.ImageSpan
import android.util.TypedValue

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jalvazo.mooda.R
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.utils.isBuiltin
import com.jalvazo.mooda.widget.MoodaEditText
import com.miroto.mumulibrary.oss.OssMediaModel



import drawable.TextPlaceholderDrawable
import java.io.File

class MoodaImageGetter(private val editText: MoodaEditText) : Html.ImageGetter {
    /**
     * Sizes are converted from dp to pixels once, at construction: the layer is 188x221dp and a
     * GIF is drawn as a 170dp square. Example at density 2: 376x442 px and 340 px.
     */
    private val placeholderWidth = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            188f,
            editText.resources.displayMetrics
        ).toInt()
    private val placeholderHeight = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            221f,
            editText.resources.displayMetrics
        ).toInt()
    private val gifWidth = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            170f,
            editText.resources.displayMetrics
        ).toInt()
    /**
     * Offsets of the GIF inside the layer. 9dp gives equal side margins, since (188 - 170) / 2 =
     * 9, and 11dp is the gap below the layer's top.
     */
    private val horizontalOffset = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            9f,
            editText.resources.displayMetrics
        ).toInt()
    private val verticalOffset = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            11f,
            editText.resources.displayMetrics
        ).toInt()
    private val gifHeight = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            170f,
            editText.resources.displayMetrics
        ).toInt()
    /**
     * gifDrawables are the GIFs that stopGifs and resumeGifs control. resolvedDrawables maps a
     * layer to the GIF drawn over it by drawResolvedImages. pendingTargets are loads that clear
     * cancels.
     */
    private val gifDrawables = mutableListOf<Drawable>()
    private val resolvedDrawables = linkedMapOf<LayerDrawable, Drawable>()
    private val pendingTargets = mutableListOf<CustomTarget<Drawable>>()

    // Bumped on clear so that callbacks of older loads are ignored.
    private var generation = 0

    /**
     * Returns synchronously with the holder image, so the span is laid out at its final 188x221dp
     * size before loadImage swaps the mooda_img layer. mutate keeps these layer changes from
     * reaching other drawables built from the same resource.
     */
    private fun createLayeredDrawable(url: String): Drawable {
        val layerDrawable =
            ContextCompat.getDrawable(editText.context, R.drawable.shape_shadow) as LayerDrawable
        val drawable = layerDrawable.mutate() as LayerDrawable
        drawable.setDrawableByLayerId(
            R.id.mooda_img,
            ContextCompat.getDrawable(editText.context, R.drawable.mood_img_holder)
        )
        drawable.setBounds(0, 0, placeholderWidth, placeholderHeight)
        // invalidateSelf on this layer reports to the edit text through this callback.
        drawable.callback = editText
        loadImage(url, drawable)
        return drawable
    }

    /**
     * The url is not used; every builtin source gets the same stopped audio toggle.
     */
    private fun createPlaceholder(url: String): Drawable {
        val drawable = AudioToggleDrawable()
        drawable.setPlaying(false)
        return drawable
    }

    /**
     * Only GIFs are tracked. The callback lets frame changes invalidate the edit text. A GIF
     * starts here only while the view is attached; otherwise it waits in gifDrawables for
     * resumeGifs. Any reflection failure is ignored.
     */
    private fun registerGif(drawable: Drawable) {
        if (!isGif(drawable)) {
            return
        }
        try {
            val gifClazz = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable")
            drawable.callback = editText
            gifDrawables.add(drawable)
            if (editText.isAttachedToWindow) {
                gifClazz.getMethod("start").invoke(drawable)
            }
        } catch (_: Exception) {
        }
    }

    private fun isGif(drawable: Drawable): Boolean {
        return try {
            Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable").isInstance(drawable)
        } catch (_: Exception) {
            false
        }
    }

    private fun isBrokenUrl(url: String?): Boolean {
        val value = url?.trim().orEmpty()
        if (value.isBlank()) {
            return true
        }
        if (value.startsWith("http://", ignoreCase = true) ||
            value.startsWith("https://", ignoreCase = true) ||
            value.startsWith("android.resource://", ignoreCase = true) ||
            value.startsWith("file:///android_res/", ignoreCase = true)
        ) {
            return false
        }
        if (value.startsWith("content://", ignoreCase = true)) {
            val uri = runCatching { Uri.parse(value) }.getOrNull() ?: return true
            return runCatching {
                // The stream is opened only to prove the URI is readable and is closed at once by
                // use; an exception or a null stream both count as broken.
                editText.context.contentResolver.openInputStream(uri)?.use { true } ?: false
            }.getOrDefault(false)
                .not()
        }
        val path = when {
            value.startsWith("file:///", ignoreCase = true) -> Uri.parse(value).path
            value.startsWith("file://", ignoreCase = true) -> value.removePrefix("file://")
            else -> value
        }.orEmpty()
        return path.isBlank() || !File(path).exists()
    }

    /**
     * Fills the mooda_img layer of drawable. A live photo URL is decoded to the real address for
     * checking and loading, but it keeps its badge and its own placeholder texts. The target asks
     * Glide for a square of gifWidth, which is 170dp.
     */
    private fun loadImage(url: String, drawable: LayerDrawable) {
        val size = gifWidth
        // Callbacks compare this captured value with generation to ignore loads started before
        // clear.
        val currentGeneration = generation
        val isLivePhoto = LivePhotoUrls.isLivePhotoUrl(url)
        val loadUrl = LivePhotoUrls.decode(url)
        // A broken source never reaches Glide: the layer gets a text placeholder saying that the
        // live photo or image is missing.
        if (isBrokenUrl(loadUrl)) {
            val placeholder = TextPlaceholderDrawable(
                editText.context,
                if (isLivePhoto) "实况已丢失" else "图片已丢失"
            )
            setLayerImage(drawable, placeholder, true)
            return
        }
        // Success and failure for the current generation both remove the target from
        // pendingTargets, so clear only cancels loads still in flight.
        val target = object : CustomTarget<Drawable>(size, size) {
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable?>?
            ) {
                if (currentGeneration != generation) {
                    return
                }
                // The transparent square is set to the GIF's 170dp size, so the layer keeps its
                // place while the GIF itself stays out of it; a GIF that is a live photo is
                // wrapped like any other live photo.
                val displayDrawable = if (!isLivePhoto && isGif(resource)) {
                    ColorDrawable(Color.TRANSPARENT).also {
                        it.setBounds(0, 0, gifWidth, gifHeight)
                    }
                } else {
                    resource
                }
                if (!isLivePhoto && isGif(resource)) {
                    // The GIF itself is drawn over this transparent layer by drawResolvedImages.
                    drawable.setDrawableByLayerId(R.id.mooda_img, displayDrawable)
                    resolvedDrawables[drawable] = resource
                } else {
                    val imageDrawable = if (isLivePhoto) {
                        LivePhotoDrawable(editText.context, resource)
                    } else {
                        resource
                    }
                    drawable.setDrawableByLayerId(R.id.mooda_img, imageDrawable)
                }
                drawable.invalidateSelf()
                editText.refreshText()
                // registerGif checks the resource type itself, so a GIF wrapped as a live photo is
                // also started and tracked.
                registerGif(resource)
                pendingTargets.remove(this)
            }

            // This callback has no generation check, so it resets the layer to the holder image
            // even after clear.
            override fun onLoadCleared(placeholder: Drawable?) {
                resolvedDrawables.remove(drawable)
                drawable.setDrawableByLayerId(
                    R.id.mooda_img,
                    ContextCompat.getDrawable(editText.context, R.drawable.mood_img_holder)
                )
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (currentGeneration != generation) {
                    return
                }
                // Dropping the map entry stops drawResolvedImages from painting an earlier GIF
                // over the failure text.
                resolvedDrawables.remove(drawable)
                setLayerImage(
                    drawable,
                    TextPlaceholderDrawable(
                        editText.context,
                        if (isLivePhoto) "实况加载失败" else "图片加载失败"
                    ),
                    true
                )
                pendingTargets.remove(this)
            }
        }
        // The target is recorded before the URL is resolved, and the generation is checked again
        // afterwards. If clear ran in between, the target is dropped and Glide is never started
        // for it.
        pendingTargets.add(target)
        val displayUrl = MoodaController.resolveLivePhotoUrl(loadUrl)
        if (currentGeneration != generation) {
            pendingTargets.remove(target)
            return
        }
        // OssMediaModel receives both the stored URL and the resolved display URL; centerCrop
        // fills the requested square.
        Glide.with(editText)
            .asDrawable()
            .centerCrop()
            .load(OssMediaModel.create(loadUrl, displayUrl))
            .into(target)
    }

    /**
     * Both callers pass true; the layer is then redrawn and the edit text refreshed.
     */
    private fun setLayerImage(
        drawable: LayerDrawable,
        imageDrawable: Drawable,
        invalidate: Boolean = true
    ) {
        drawable.setDrawableByLayerId(R.id.mooda_img, imageDrawable)
        if (!invalidate) {
            return
        }
        drawable.invalidateSelf()
        editText.refreshText()
    }

    /**
     * For non-builtin sources the returned layer already has its final bounds, even though its
     * image arrives later.
     */
    override fun getDrawable(src: String): Drawable {
        return if (src.isBuiltin()) {
            createPlaceholder(src)
        } else {
            createLayeredDrawable(src)
        }
    }

    /**
     * generation is incremented first, so any callback still in flight returns early. Then all
     * GIFs are stopped and forgotten and outstanding Glide requests are cancelled.
     */
    fun clear() {
        generation++
        stopGifs()
        gifDrawables.clear()
        resolvedDrawables.clear()
        if (pendingTargets.size > 0) {
            pendingTargets.forEach {
                Glide.with(editText).clear(it)
            }
        }
        pendingTargets.clear()
    }

    /**
     * Paints each mapped GIF over its transparent layer and uses the text layout to find where the
     * span sits. Spans whose drawable is not a LayerDrawable with a resolved GIF are skipped, and
     * nothing is drawn if no GIF has resolved.
     */
    fun drawResolvedImages(canvas: Canvas, textView: MoodaEditText) {
        if (resolvedDrawables.isEmpty()) {
            return
        }
        val text = textView.text ?: return
        val layout = textView.layout ?: return
        val paddingLeft = textView.totalPaddingLeft.toFloat()
        val paddingTop = textView.totalPaddingTop.toFloat()
        text.getSpans(0, text.length, ImageSpan::class.java).forEach { span ->
            val layeredDrawable = span.drawable as? LayerDrawable ?: return@forEach
            val gifDrawable = resolvedDrawables[layeredDrawable] ?: return@forEach
            val start = text.getSpanStart(span)
            val line = layout.getLineForOffset(start)
            // The span's x position plus padding plus 9dp puts the GIF just inside the layer's
            // left edge.
            val left = layout.getPrimaryHorizontal(start) + paddingLeft + horizontalOffset
            // bottom holds the y of the GIF's top. The layer is treated as resting on the line
            // bottom, so its top is 221dp above that and the GIF starts 11dp lower. Example at
            // density 1, with line bottom 400 and padding 16: 400 + 16 - (221 - 11) = 206.
            val bottom = layout.getLineBottom(line).toFloat() + paddingTop -
                    (placeholderHeight - verticalOffset)
            // save and restore keep this translation out of any later drawing on the same canvas.
            canvas.save()
            canvas.translate(left, bottom)
            gifDrawable.setBounds(0, 0, gifWidth, gifHeight)
            gifDrawable.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * True for any GIF held in gifDrawables or as a value in resolvedDrawables.
     */
    fun isManaged(drawable: Drawable): Boolean {
        return gifDrawables.contains(drawable) || resolvedDrawables.containsValue(drawable)
    }

    /**
     * Restarts only GIFs that are not running, first restoring the edit text as their callback so
     * frames reach the view again. The GIF class is looked up by name on each pass, and any
     * failure skips that drawable.
     */
    fun resumeGifs() {
        gifDrawables.forEach { drawable ->
            try {
                val gifClazz = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable")
                if (gifClazz.isInstance(drawable)) {
                    val isRunning = gifClazz.getMethod("isRunning").invoke(drawable) as Boolean
                    if (!isRunning) {
                        drawable.callback = editText
                        gifClazz.getMethod("start").invoke(drawable)
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Stops every tracked GIF but keeps it in the list, so resumeGifs can restart it; clear calls
     * this before emptying the list.
     */
    fun stopGifs() {
        gifDrawables.forEach { drawable ->
            try {
                val gifClazz = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable")
                if (gifClazz.isInstance(drawable)) {
                    gifClazz.getMethod("stop").invoke(drawable)
                }
            } catch (_: Exception) {
            }
        }
    }
}
