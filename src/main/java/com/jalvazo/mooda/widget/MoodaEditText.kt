/*
 * An editable rich-text diary view. bindMood parses stored HTML into spans through
 * MoodaImageGetter and SpanClickHandler, links every image span to an EditTextLinkSpan, sets the
 * text and only then installs a TextWatcher; from then on the style tools are applied to typed
 * ranges, and htmlContent serializes the text back to HTML. A DiaryTopDrawable, shown as the top
 * compound drawable, carries mood, title and weather, and taps on its image or text go to
 * MoodaEditTextCallback. Clicking a builtin source toggles MediaPlayer audio, while other sources
 * open an ImageBrowser. Stickers come from a lazily created StickerProxy, and a Choreographer loop
 * redraws the top drawable's animations while enabled and attached.
 */
package com.jalvazo.mooda.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jalvazo.mooda.R
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.StickerJson
import com.jalvazo.mooda.data.UploadImgRes
import com.jalvazo.mooda.data.Weather
import com.jalvazo.mooda.span.AudioToggleDrawable
import com.jalvazo.mooda.span.ColorSpanController
import com.jalvazo.mooda.span.DiaryTopDrawable
import com.jalvazo.mooda.span.MoodaEditTextCallback
import com.jalvazo.mooda.span.EditTextLinkSpan
import com.jalvazo.mooda.span.LivePhotoUrls
import com.jalvazo.mooda.span.MoodaImageGetter
import com.jalvazo.mooda.span.PlainImageSpan
import com.jalvazo.mooda.span.SourceImageSpan
import com.jalvazo.mooda.span.SpanClickHandler
import com.jalvazo.mooda.span.SpanLinkMovementMethod
import com.jalvazo.mooda.span.StyleSpanController
import com.jalvazo.mooda.span.ToolBackgroundColor
import com.jalvazo.mooda.span.ToolBold
import com.jalvazo.mooda.span.ToolItalic
import com.jalvazo.mooda.span.ToolStrikethrough
import com.jalvazo.mooda.span.UnderlineSpanController
import com.jalvazo.mooda.span.AudioTagHandler
import com.jalvazo.mooda.sticker.StickerProxy
import com.jalvazo.mooda.utils.AudioLoader
import com.jalvazo.mooda.utils.JsonUtils
import com.jalvazo.mooda.utils.hasText
import com.jalvazo.mooda.utils.isBuiltin
import com.jalvazo.mooda.utils.BuiltinResourceUtils
import com.jalvazo.mooda.utils.withAudioSpans
import com.miroto.mumulibrary.controller.FontSettingsController
import com.miroto.mumulibrary.extentions.dpToPx
import com.miroto.mumulibrary.extentions.logError
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.browser.ImageBrowser
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

class MoodaEditText : AppCompatEditText {

    /**
     * Where the current gesture went down; onTouchEvent compares the ACTION_UP point against these
     * to tell a tap (within 20px on both axes) from a drag.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * When true, onSizeChanged scrolls the enclosing ScrollView down by however much the view
     * grew.
     */
    var autoScroll = false
    /**
     * Makes the scroll-to-bottom on the first non-zero size happen once per instance, and only
     * while editable.
     */
    private var scrolledOnce = false
    private var editCallback: MoodaEditTextCallback? = null
    /**
     * Records whether the gesture began on the top drawable's image; while it or the next flag is
     * true, onTouchEvent consumes the events.
     */
    private var touchDownOnLeftIcon = false
    private var touchDownOnRightIcon = false
    private var clickHandler: SpanClickHandler? = null
    /**
     * Gates the TextWatcher, tool state refresh and first scroll; only setInputPower writes it, so
     * disableEditing leaves it as it was.
     */
    private var editable = false
    private var drawableManager: MoodaImageGetter? = null
    private var player: MediaPlayer? = null
    /**
     * The source chosen for playback. playLocalAudio starts only if its url still matches this, so
     * a download that finishes after the user picked another track is ignored.
     */
    private var currentAudioUrl: String? = null
    /**
     * Reused across onSizeChanged calls so that resizing does not allocate a new Rect each time.
     */
    private var visibleRect: Rect? = null
    private var stickerProxy: StickerProxy? = null
    private var newTextWatcher: TextWatcher? = null

    /**
     * Prevents posting frameCallback twice in one frame; doFrame clears it before deciding whether
     * to repost.
     */
    private var frameCallbackPosted = false
    private var animationRunning = false

    var topDrawable: DiaryTopDrawable? = null
    /**
     * Set by refreshText so that the watcher skips tool application for the re-set text; getAndSet
     * consumes it on the next afterTextChanged that has a non-empty inserted range.
     */
    private val flagDoNothing = AtomicBoolean(false)

    /**
     * A getter, so it reads frameCallback when called rather than at construction.
     */
    val animationFrameCallback: Choreographer.FrameCallback get() = frameCallback

    /**
     * Kotlin runs the property initializers before each secondary constructor body, so toolList
     * exists when initView adds the tools.
     */
    constructor(context: Context) : super(context) { initView() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initView() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initView() }

    /**
     * Each frame updates and then resets the top drawable's animations, redraws and reposts
     * itself. The loop ends on the first frame after animationRunning turns false or the view is
     * detached.
     */
    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            frameCallbackPosted = false
            if (animationRunning && isAttachedToWindow) {
                topDrawable?.updateAnimations()
                topDrawable?.resetAnimations()
                invalidate()
                startFrameLoop()
            }
        }
    }

    /**
     * Filled by initView in this order: bold, italic, strikethrough, underline, text colour,
     * background colour. Every tool is applied to typed ranges and refreshed on selection changes.
     */
    private val toolList = mutableListOf<StyleSpanController>()

    val htmlContent: String
        get() {
            val text = editableText
            // Goes through toHtmlSafe, so serialization falls back to fewer spans instead of
            // throwing a NullPointerException.
            return toHtmlSafe(text)
        }

    val tickerJson: String?
        get() {
            // Null when no sticker has ever been set up. Map keys are ignored and null entries are
            // skipped, so the JSON list holds only the existing stickers.
            val items = stickerProxy ?: return null
            val list = mutableListOf<StickerJson>()
            items.stickers.forEach { (_, v) ->
                v?.let { list.add(it.toStickerJson()) }
            }
            return JsonUtils.toJson(list)
        }

    /**
     * Null if no tool of that type is in toolList; the same holds for toolTextColor.
     */
    val toolTextBgColor get() = toolList.filterIsInstance<ToolBackgroundColor>().firstOrNull()

    val toolTextColor get() = toolList.filterIsInstance<ColorSpanController>().firstOrNull()

    /**
     * Each URL appears once, in text order; built-in sources are excluded, and a SourceImageSpan
     * contributes its moodaSrc.
     */
    private val previewImageUrls
        get() = ArrayList<String>().apply {
            editableText.getSpans(0, editableText.length, ImageSpan::class.java).forEach {
                val src = if (it is SourceImageSpan) it.moodaSrc else it.source
                // For example, image spans with sources a, b, a produce [a, b].
                if (src.hasText() && !src.isBuiltin() && src !in this) add(src!!)
            }
        }

    /**
     * Only the direct parent and the grandparent are checked; a deeper ScrollView gives null.
     */
    private val scrollView: ScrollView?
        get() = parent.let { if (it is ScrollView) it else it.parent as? ScrollView }

    private fun playAudio(url: String?) {
        url ?: return
        // The "http" prefix covers both http and https. Remote files are fetched through
        // AudioLoader; any other value is treated as a local path. Both routes end in
        // playLocalAudio or handleAudioError.
        if (url.startsWith("http")) {
            AudioLoader.loadAudio(url, object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    if (resource.exists()) playLocalAudio(resource, url)
                    else handleAudioError(url, "语音加载失败")
                }
                override fun onLoadFailed(e: Drawable?) {
                    handleAudioError(url, "语音加载失败")
                }
                override fun onLoadCleared(p: Drawable?) {}
            })
        } else {
            val file = File(url)
            if (file.exists()) playLocalAudio(file, url) else handleAudioError(url, "语音已丢失")
        }
    }

    /** 确保 stickerProxy 已初始化 */
    private fun ensureStickerProxy() {
        if (stickerProxy == null) {
            stickerProxy = StickerProxy(this)
        }
    }

    private fun deleteImageBefore(pos: Int, editable: Editable) {
        val start = pos - 1
        if (start < 0) return
        val imageSpans = editable.getSpans(start, pos, ImageSpan::class.java)
        if (imageSpans.size == 1) {
            editable.delete(start, pos)
        }
    }

    private fun startFrameLoop() {
        // All three conditions must hold; this keeps a detached or stopped view from scheduling
        // frames.
        if (animationRunning && isAttachedToWindow && !frameCallbackPosted) {
            Choreographer.getInstance().postFrameCallback(frameCallback)
            frameCallbackPosted = true
        }
    }

    private fun updateVisibleRect(scrollView: ScrollView) {
        if (visibleRect == null) visibleRect = Rect()
        scrollView.getLocalVisibleRect(visibleRect)
    }

    /**
     * Collects TypefaceSpans without a family, URLSpans without a url and ImageSpans without a
     * source. It copies the text only when there is something to remove; otherwise it returns the
     * same object.
     */
    private fun filterSpans(spanned: Spanned): Spanned {
        val lost = mutableListOf<Any>()
        spanned.getSpans(0, spanned.length, TypefaceSpan::class.java).filterTo(lost) { it.family == null }
        spanned.getSpans(0, spanned.length, URLSpan::class.java).filterTo(lost) { it.url == null }
        spanned.getSpans(0, spanned.length, ImageSpan::class.java).filterTo(lost) { it.source == null }

        if (lost.isEmpty()) return spanned
        return SpannableStringBuilder(spanned).apply {
            lost.forEach { removeSpan(it) }
        }
    }

    /**
     * Always copies. Unlike filterSpans, it drops every TypefaceSpan whatever its family, along
     * with null-url links and source-less images.
     */
    private fun stripInvalidSpans(spanned: Spanned): Spanned {
        return SpannableStringBuilder(spanned).apply {
            getSpans(0, length, TypefaceSpan::class.java).forEach { removeSpan(it) }
            getSpans(0, length, URLSpan::class.java).filter { it.url == null }.forEach { removeSpan(it) }
            getSpans(0, length, ImageSpan::class.java).filter { it.source == null }.forEach { removeSpan(it) }
        }
    }

    /**
     * Any ClickableSpan over the image's range is removed first, so the image ends up with exactly
     * one EditTextLinkSpan. A SourceImageSpan contributes its moodaSrc as the link target.
     */
    private fun applyClickableSpan(builder: SpannableStringBuilder, imageSpan: ImageSpan) {
        val src = if (imageSpan is SourceImageSpan) imageSpan.moodaSrc else imageSpan.source
        val start = builder.getSpanStart(imageSpan)
        val end = builder.getSpanEnd(imageSpan)
        builder.getSpans(start, end, ClickableSpan::class.java).forEach { builder.removeSpan(it) }
        BuiltinResourceUtils.setSpan(EditTextLinkSpan(src), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, builder)
    }

    private fun onMoodIconLoaded(drawable: DiaryTopDrawable, moodId: Long, view: MoodaEditText, bitmap: Bitmap) {
        drawable.setImage(moodId, bitmap)
        view.invalidate()
    }

    private fun handleAudioError(url: String, msg: String) {
        // Clears currentAudioUrl only if it still names this url (case-insensitive), so an error
        // from an old load cannot cancel a newer selection.
        if (currentAudioUrl.equals(url, true)) currentAudioUrl = null
        updateAudioIcon(url, false)
        showText(msg, 0)
    }

    private fun playLocalAudio(file: File, url: String) {
        // Leaves early when the user has since stopped or switched tracks. The previous player is
        // released before the new one is created.
        if (!url.equals(currentAudioUrl, true)) return
        player?.release()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setOnCompletionListener { onPlaybackCompleted(this@MoodaEditText, it) }
            player!!.setDataSource(file.absolutePath)
            player!!.prepare()
            player!!.start()
        } catch (e: IOException) {
            e.printStackTrace()
            mediaPlayer.release()
            // Clears the field only if no newer player has replaced it in the meantime.
            if (player == mediaPlayer) player = null
            handleAudioError(url, "语音加载失败")
        }
    }

    private fun onPlaybackCompleted(editTextView: MoodaEditText, mediaPlayer: MediaPlayer) {
        // releaseAudio also resets the icon and currentAudioUrl, so a finished track looks
        // stopped.
        editTextView.releaseAudio()
    }

    /**
     * Three attempts with fewer spans each time: filtered, then stripped, then plain text. The
     * last one keeps the words but loses all formatting.
     */
    private fun toHtmlSafe(spanned: Spanned): String {
        val filtered = filterSpans(spanned)
        return try {
            HtmlCompat.toHtml(filtered, HtmlCompat.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL)
        } catch (e: NullPointerException) {
            e.logError()
            try {
                HtmlCompat.toHtml(stripInvalidSpans(filtered), HtmlCompat.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL)
            } catch (e2: NullPointerException) {
                e2.logError()
                HtmlCompat.toHtml(SpannableStringBuilder(filtered.toString()), HtmlCompat.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL)
            }
        }
    }

    /**
     * The captured locals carry state from beforeTextChanged and onTextChanged into
     * afterTextChanged. Each call builds a new watcher and stores it in newTextWatcher, and only
     * that one can later be removed by bindMood or releaseContent.
     */
    private fun createTextWatcher(): TextWatcher {
        var startPosition = 0
        var endPosition = 0
        var change = 0
        var charAtPostion: String? = null
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Deleting one character at 3 gives start 3 and after 0, so this records the
                // deleted character itself.
                charAtPostion = if (editable) charAtString(s, start + after) else null
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (editable) {
                    startPosition = start
                    endPosition = start + count
                    change = before
                }
            }

            // The parameter hides the editable field, hence the qualified this.
            override fun afterTextChanged(editable: Editable) {
                if (!this@MoodaEditText.editable) return
                // A non-empty inserted range, from typing, paste, image insertion or setText, gets
                // the active styles, unless refreshText raised the flag.
                if (endPosition > startPosition) {
                    if (flagDoNothing.getAndSet(false)) return
                    toolList.forEach { it.applyToRange(startPosition, endPosition) }
                } else if (change > 0 && (" ").equals(charAtPostion, true)) {
                    try {
                        deleteImageBefore(endPosition, editable)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        newTextWatcher = watcher
        return watcher
    }

    private fun applyImageSpanClicks(spanned: Spanned) {
        // The clickable spans reach the text given to setText only when spanned is already a
        // SpannableStringBuilder; otherwise they go onto a copy.
        val builder = toSpannableBuilder(spanned)
        builder.getSpans(0, builder.length, ImageSpan::class.java).forEach {
            applyClickableSpan(builder, it)
        }
    }

    private fun showSticker(tickers: String?, autoScroll: Boolean) {
        ensureStickerProxy()
        stickerProxy!!.addStickItem(tickers, autoScroll)
    }

    /** 更新音频图标 */
    private fun updateAudioIcon(url: String?, isPlaying: Boolean) {
        url ?: return
        val editable = editableText
        val spans = editable.getSpans(0, editable.length, ImageSpan::class.java)
        for (span in spans) {
            try {
                if (url.equals(span.source, true)) {
                    val drawable = span.drawable
                    if (drawable is AudioToggleDrawable) {
                        drawable.setPlaying(isPlaying)
                        refreshText()
                    }
                }
            } catch (e: Exception) {
                return
            }
        }
    }

    /**
     * Text containing a placeholder followed by a newline is left untouched, as is text not
     * ending in a newline; otherwise only a SpannableStringBuilder is shortened in place by its last
     * character.
     */
    private fun trimTrailingNewline(spanned: Spanned): Spanned {
        if (spanned.contains("\uFFFC\n")) return spanned
        if (!spanned.endsWith('\n')) return spanned
        // For example, "abc\n" as a SpannableStringBuilder is shortened in place to "abc".
        if (spanned is SpannableStringBuilder) {
            var start = spanned.length - 1
            if (start < 0) start = 0
            var end = spanned.length
            if (end < 0) end = 0
            if (start > end) return spanned
            return spanned.delete(start, end)
        }
        return spanned
    }

    /**
     * Returns null for an index past the end, and for a negative index, where the exception is
     * caught.
     */
    private fun charAtString(cs: CharSequence, index: Int): String? {
        return try {
            if (cs.length > index) cs[index].toString() else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun toSpannableBuilder(spanned: Spanned): SpannableStringBuilder {
        // A builder is returned as is, so edits go straight into it; any other Spanned is copied.
        return spanned as? SpannableStringBuilder ?: SpannableStringBuilder(spanned)
    }

    private fun initView() {
        // Colour, size, line spacing and typeface come from app resources and the user's font
        // settings.
        setTextColor(ContextCompat.getColor(context, R.color.common_text_color))
        setTextSize(FontSettingsController.userTextSize)
        setLineSpacing(dpToPx(FontSettingsController.userTextSpace).toFloat(), 1.0f)
        typeface = FontUtils.getTypeface(context)
        toolList.add(ToolBold(this))
        toolList.add(ToolItalic(this))
        toolList.add(ToolStrikethrough(this))
        toolList.add(UnderlineSpanController(this))
        toolList.add(ColorSpanController(this))
        toolList.add(ToolBackgroundColor(this))
    }

    private fun ensureTopDrawable() {
        if (topDrawable == null) {
            topDrawable = DiaryTopDrawable(context)
        }
    }

    private fun insertImageSpan(span: ImageSpan?) {
        if (span != null) {
            val editable: Editable = editableText
            var selectionStart: Int = this.selectionStart
            var selectionEnd: Int = this.selectionEnd
            if (this.selectionEnd == -1) {
                selectionStart = 0
                selectionEnd = 0
            }
            val builder: SpannableStringBuilder = SpannableStringBuilder().apply {
                append("\n ")
                append("\uFFFC")
                append(" \n")
                BuiltinResourceUtils.setSpan(span, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, this)
            }

            val replaceStart: Int = minOf(selectionStart, selectionEnd)
            editable.replace(replaceStart, maxOf(selectionStart, selectionEnd), builder)
            applyClickableSpan(toSpannableBuilder(editable), span)
            setSelection((replaceStart + builder.length).coerceIn(0, editable.length))
        }
    }

    /** 点击图片的回调 */
    fun onMediaClicked(url: String?) {
        if (url.hasText()) {
            // Builtin sources are treated as audio. With nothing playing it starts; clicking the
            // playing source stops it; clicking a different one stops the old source and starts
            // the new.
            if (url.isBuiltin()) {
                val previous: String? = currentAudioUrl
                if (previous == null) {
                    currentAudioUrl = url
                    updateAudioIcon(url, true)
                    playAudio(url)
                } else if (previous.equals(url, true)) {
                    releaseAudio()
                } else {
                    releaseAudio()
                    currentAudioUrl = url
                    updateAudioIcon(url, true)
                    playAudio(url)
                }
            } else {
                val urlList: ArrayList<String> = previewImageUrls
                // -1 when the clicked url was not collected, for example because it has no
                // ImageSpan; then only that single image is shown.
                val imagesIndex: Int = urlList.indexOf(url)
                val browser = ImageBrowser.create(context).setImageEngine { ctx, src, view ->
                    Glide.with(ctx).load(MoodaController.resolveLivePhotoSource(src)).into(view)
                }
                if (imagesIndex >= 0) {
                    browser.setImageList(urlList).setPosition(imagesIndex).show(null)
                } else {
                    browser.setSingleImage(url!!).show(null)
                }
            }
        }
    }

    /** 刷新文字 */
    fun refreshText() {
        // Setting the same text again redraws changed span drawables. The flag stops the resulting
        // insertion from being restyled.
        val str: Spanned? = text
        flagDoNothing.set(true)
        setText(str)
    }

    /** 完全释放内容 */
    fun releaseContent() {
        // The watcher is removed first, so that setText("") below runs none of its logic.
        newTextWatcher?.let { removeTextChangedListener(it) }
        releaseAudio()
        drawableManager?.clear()
        stickerProxy?.clearStickers()
        clickHandler?.reset()
        flagDoNothing.set(false)
        movementMethod = null
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        setText("")
    }

    /** 激活编辑功能 */
    fun restoreInputPower() {
        // Reapplies the stored flag, for example after disableEditing, which changes focus and
        // cursor but not the flag.
        setInputPower(editable)
    }

    fun resetFirstTool() {
        // Toggles ToolBold, the first entry in toolList.
        toolList.filterIsInstance<ToolBold>().firstOrNull()?.toggle()
    }

    /** 绑定心情数据 */
    fun bindMood(
        positionJson: String?,
        moodId: String?,
        feel: String?,
        tabId: Long,
        moodImg: Bitmap,
        signName: String?,
        weatherId: String?,
        content: String?,
        tickers: String?,
        autoScroll: Boolean,
        mediaData: Weather?
    ) {
        // 暂停TextWatcher以防绑定过程中误触发
        newTextWatcher?.let { removeTextChangedListener(it) }

        // Order matters: the watcher is detached, the top drawable is built, the getter and
        // handler are prepared, the HTML is parsed and linked and set, and only then is a new
        // watcher attached, so the loaded text is not restyled.
        ensureTopDrawable()
        topDrawable?.apply {
            setTitle(positionJson)
                .setSubtitle(moodId)
                .setDetail(feel)
                .setImage(tabId, moodImg)
                .setText(signName)
                .setWeather(mediaData, false)
        }
        setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null)
        // The padding is set to the drawable's cardWidth.
        compoundDrawablePadding = topDrawable?.cardWidth ?: 0

        val finalContent = withAudioSpans(weatherId, content)

        // Reused across binds; clear drops whatever the previous content loaded.
        if (drawableManager == null) {
            drawableManager = MoodaImageGetter(this)
        } else {
            drawableManager?.clear()
        }
        tag = drawableManager

        if (clickHandler == null) {
            clickHandler = SpanClickHandler(AudioTagHandler(this))
        } else {
            clickHandler?.reset()
        }

        // finalContent must not be null, or the !! throws.
        val spanned = HtmlCompat.fromHtml(
            finalContent!!,
            HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH,
            drawableManager,
            clickHandler
        )
        applyImageSpanClicks(spanned)
        movementMethod = SpanLinkMovementMethod.getInstance()
        setText(trimTrailingNewline(spanned))
        addTextChangedListener(createTextWatcher())

        // Old stickers are cleared before the new JSON is added.
        stickerProxy?.clearStickers()
        this.showSticker(tickers, autoScroll)
    }

    fun resetFontTool() {
        // Toggles ToolItalic.
        toolList.filterIsInstance<ToolItalic>().firstOrNull()?.toggle()
    }

    fun resetSizeTool() {
        // Toggles ToolStrikethrough.
        toolList.filterIsInstance<ToolStrikethrough>().firstOrNull()?.toggle()
    }

    fun resetUnderlineTool() {
        toolList.filterIsInstance<UnderlineSpanController>().firstOrNull()?.toggle()
    }

    /** 恢复动画 */
    fun resumeAnimations() {
        // Controls GIF playback in images and stickers, separately from the Choreographer loop.
        drawableManager?.resumeGifs()
        stickerProxy?.startGifs()
    }

    /** 启用动画帧循环 */
    fun enableAnimations() {
        // The flag is set before startFrameLoop, which checks it; when detached, posting is put
        // off until onAttachedToWindow.
        animationRunning = true
        startFrameLoop()
    }

    /** 暂停动画 */
    fun pauseAnimations() {
        drawableManager?.stopGifs()
        stickerProxy?.stopGifs()
    }

    /** 停止动画帧循环 */
    fun stopFrameLoop() {
        // Clearing the flag alone would end the loop on the next frame; removing the callback
        // stops it at once.
        animationRunning = false
        if (frameCallbackPosted) {
            Choreographer.getInstance().removeFrameCallback(frameCallback)
            frameCallbackPosted = false
        }
    }

    /** 释放音频 */
    fun releaseAudio() {
        player?.release()
        player = null
        // The icon is reset while the url is still known, and only then is the url cleared.
        currentAudioUrl?.let { updateAudioIcon(it, false) }
        currentAudioUrl = null
    }

    /** 从数据库获取HTML */
    fun htmlFromDbContent(contentInDb: String?): String {
        // Parses stored HTML without an image getter or tag handler and serializes it again,
        // dropping a trailing newline; null is read as empty.
        return toHtmlSafe(trimTrailingNewline(HtmlCompat.fromHtml(contentInDb ?: "", HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH, null, null)))
    }

    override fun invalidateDrawable(who: Drawable) {
        // Animated drawables owned by the image getter or the stickers are not the view's own
        // drawables, so their updates redraw the whole view.
        if (drawableManager?.isManaged(who) == true || stickerProxy?.isGifDrawable(who) == true) {
            invalidate()
        } else {
            super.invalidateDrawable(who)
        }
    }

    /** 添加贴纸 */
    fun addSticker(resName: String, stickerJson: StickerJson?) {
        ensureStickerProxy()
        // Does nothing once the sticker limit is reached.
        if (stickerProxy?.isStickerLimitReached() != true) {
            stickerProxy?.loadSticker(resName, stickerJson)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the loop only if enableAnimations was called and stopFrameLoop has not run
        // since.
        if (animationRunning) startFrameLoop()
    }

    override fun onDetachedFromWindow() {
        // Stops the loop and clears animationRunning, so a later attach does not restart it
        // without enableAnimations.
        stopFrameLoop()
        super.onDetachedFromWindow()
    }

    /**
     * Layers, bottom to top: base stickers, text, resolved images, top stickers. A failure while
     * drawing the text is logged, and the later layers still draw.
     */
    override fun onDraw(canvas: Canvas) {
        stickerProxy?.drawBaseStickers(canvas)
        try { super.onDraw(canvas) } catch (e: Exception) { e.logError() }
        drawableManager?.drawResolvedImages(canvas, this)
        stickerProxy?.drawTopStickers(canvas)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Without edit rights the tools keep their state; otherwise every tool refreshes from the
        // new selection.
        if (!editable || toolList.isEmpty()) return
        for (builder in toolList) builder.refreshState(selStart, selEnd)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The first time an editable view gets a height inside a ScrollView, it jumps to the
        // bottom and skips the autoScroll handling.
        if (editable && !scrolledOnce && h > 0 && scrollView != null) {
            scrolledOnce = true
            scrollView!!.fullScroll(View.FOCUS_DOWN)
            return
        }
        if (!autoScroll) return
        val sv = scrollView ?: return
        updateVisibleRect(sv)
        val dy = h - oldh
        // Example: visible top 300 and height growing from 1000 to 1040 gives scrollTo(0, 340);
        // shrinking does not scroll.
        if (dy > 0) sv.scrollTo(0, visibleRect!!.top + dy)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        // Without a top drawable or a callback, touches go straight to the superclass. Stickers
        // get the first chance at the event.
        if (topDrawable == null || editCallback == null) return super.onTouchEvent(motionEvent)
        stickerProxy?.let {
            if (it.handleTouch(motionEvent)) return true
        }
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = motionEvent.x
                touchDownY = motionEvent.y
                topDrawable?.let { drawable ->
                    touchDownOnLeftIcon = drawable.isInImage(touchDownX, motionEvent.y)
                    touchDownOnRightIcon = drawable.isInText(touchDownX, touchDownY)
                }
            }
            MotionEvent.ACTION_UP -> {
                if ((touchDownOnLeftIcon || touchDownOnRightIcon) &&
                    abs(motionEvent.x - touchDownX) <= 20f && abs(motionEvent.y - touchDownY) <= 20f) {
                    // The image has priority when both regions were hit, so onMoodChange gets the
                    // drawable's current imageId.
                    if (touchDownOnLeftIcon) editCallback?.onMoodChange(topDrawable!!.imageId)
                    else if (touchDownOnRightIcon) editCallback?.onTitleClick()
                }
            }
        }
        // Gestures that began on either region are consumed even if they did not end as taps.
        return touchDownOnLeftIcon || touchDownOnRightIcon || super.onTouchEvent(motionEvent)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Animations follow visibility: they resume when the view is visible and pause otherwise.
        if (visibility == VISIBLE) {
            resumeAnimations()
            stickerProxy?.startGifs()
        } else {
            pauseAnimations()
            stickerProxy?.stopGifs()
        }
    }

    fun setInputPower(canInput: Boolean) {
        // Stores the flag and sets focus and cursor together, so restoreInputPower can reapply
        // them.
        editable = canInput
        isFocusable = canInput
        isCursorVisible = canInput
        isFocusableInTouchMode = canInput
    }

    /** 设置贴纸操作模式 */
    fun setIsOperation(isOperation: Boolean) {
        // Creates the sticker proxy first if needed, so the mode can be set before any sticker
        // exists.
        ensureStickerProxy()
        stickerProxy?.setIsOperation(isOperation)
    }

    fun setMoodaEditTextCallback(callback: MoodaEditTextCallback) {
        editCallback = callback
    }

    fun setMoodaIcon(id: Long) {
        // Does nothing before bindMood has created the top drawable. A 120dp square bitmap is
        // loaded, and the callback sets it and redraws.
        val drawable = topDrawable ?: return
        val size = dpToPx(120f)
        MoodaController.loadMoodBitmap(id, size, size) { bitmap ->
            onMoodIconLoaded(drawable, id, this, bitmap)
        }
    }

    fun setMoodaTitle(title: String?) {
        topDrawable?.setText(title)
    }

    fun disableEditing() {
        // Changes focus and cursor only; editable keeps its value, so the watcher and tools stay
        // active.
        isFocusable = false
        isCursorVisible = false
        isFocusableInTouchMode = false
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Accepting managed drawables lets their invalidation callbacks reach invalidateDrawable.
        return if (drawableManager?.isManaged(who) == true || stickerProxy?.isGifDrawable(who) == true) true
        else super.verifyDrawable(who)
    }

    fun insertUploadedImage(uploadImgRes: UploadImgRes) {
        val path = uploadImgRes.url
        // IMAGE and AUDIO both become a PlainImageSpan from drawableManager; any other type leaves
        // the span null, and insertImageSpan then does nothing. drawableManager must already be
        // set by bindMood.
        if (path.hasText()) {
            var span: PlainImageSpan? = null
            if ("IMAGE" == uploadImgRes.type) {
                span = PlainImageSpan(drawableManager!!.getDrawable(path!!), path)
            } else if ("AUDIO" == uploadImgRes.type) {
                val audioDrawable = drawableManager!!.getDrawable(path!!)
                span = PlainImageSpan(audioDrawable, path)
            }
            insertImageSpan(span)
        } else {
            val err = uploadImgRes.errMsg
            // The upload's own error message is shown when it has one, and a generic message
            // otherwise.
            if (err.hasText()) showText("添加失败，原因：" + uploadImgRes.errMsg, 0)
            else showText("添加失败，文件不存在或者手机无网", 0)
        }
    }

    fun insertImageFromUrl(url: String) {
        if (url.isNotBlank()) {
            // The span's source is the encoded URL, so click handling and previewImageUrls see the
            // encoded form. Blank input is ignored.
            val encodedUrl = LivePhotoUrls.encode(url)
            val drawable = drawableManager!!.getDrawable(encodedUrl)
            val span = PlainImageSpan(drawable, encodedUrl)
            insertImageSpan(span)
        }
    }
}
