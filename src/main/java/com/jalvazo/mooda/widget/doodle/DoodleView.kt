package com.jalvazo.mooda.widget.doodle

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jalvazo.mooda.data.PaintData
import com.miroto.mumulibrary.extentions.SPDefault
import doodle.IDoodle
import doodle.TouchDetector

@SuppressLint("ViewConstructor")
class DoodleView @JvmOverloads constructor(
    context: Context,
    bitmap: Bitmap,
    iDoodleListener: IDoodleListener,
    defaultTouchDetector: TouchDetector? = null
) : FrameLayout(context), IDoodle {

    enum class EditMode {
        EDIT_MODE_PEN, EDIT_MODE_ERASER
    }

    // Persisted in shared preferences under the key "only_outline"
    private var onlyOutline by SPDefault(NameSupplier("only_outline"), Boolean::class.javaObjectType, true)
    private var touchX = 0f
    private var touchY = 0f
    /**
     * Setting either bound feeds the current scale back through setDoodleScale so it is clamped to
     * the new range, with doodle point (0,0) as the pivot.
     */
    override var doodleMaxScale: Float
        get() = this.maxScale
        set(value) {
            this.maxScale = value
            setDoodleScale(scale, 0f, 0f)
        }
    override var doodleMinScale: Float
        get() = this.minScale
        set(value) {
            this.minScale = value
            setDoodleScale(scale, 0f, 0f)
        }
    override var doodleTranslationX: Float
        get() = offsetX
        set(value) {
            offsetX = value
            this.markDirtyAndRefresh()
        }
    override var doodleTranslationY: Float
        get() = offsetY
        set(value) {
            offsetY = value
            this.markDirtyAndRefresh()
        }
    override val doodleScale: Float
        get() = scale

    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * Pixels in bitmap coordinates trimmed from each edge, both for the outline's destination rect
     * and for the stroke clip.
     */
    private val boundsInset = 5
    private var outlineColor = Color.parseColor("#fff6d06e")
    private var scale = 1f
    /**
     * Bitmap-to-view fit factor from fitBitmap; allScale multiplies it by the user zoom.
     */
    private var baseScale = 0f
    var centerHeight = 0
        private set
        get() = field
    var centerWidth = 0
        get() = field
        private set
    var centreTranX = 0f
        get() = field
        private set
    private var centreTranY = 0f
    /**
     * Recomputed on every read and written into the same RectF, so a kept reference changes on the
     * next read. Example: centerWidth 1000 at scale 2 gives a width of 2000, starting at the
     * screen position of doodle point (0,0).
     */
    val doodleBound: RectF = RectF()
        get() {
            val screenWidth: Float = centerWidth * scale
            val screenHeight: Float = centerHeight * scale

            origin[toScreenX(0f)] = toScreenY(0f)
            field[origin.x, origin.y, origin.x + screenWidth] = origin.y + screenHeight
            return field
        }
    private var maxScale = 3.0f
    private var minScale = 0.5f
    private var editMode = EditMode.EDIT_MODE_PEN
    private var touchListener: OnTouchListener? = null
    private var attached = false
    /**
     * Recorded strokes, oldest first; undo takes from the end and undoneList receives them, and
     * addPath clears undoneList.
     */
    private val paintedList: MutableList<PaintData> = ArrayList()
    private val undoneList: MutableList<PaintData> = ArrayList()
    private val origin = PointF()
    private val transformMatrix = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    /**
     * Bitmask of the FLAG_REDRAW_* bits, read and cleared in dispatchDraw.
     */
    private var dirtyFlags = 0
    private var saving = false
    private var outlineBitmap = bitmap
    private var defaultTouchDetector = defaultTouchDetector
    val allScale: Float
        get() = baseScale * scale
    val allTranX: Float
        get() = centreTranX + offsetX
    val allTranY: Float
        get() = centreTranY + offsetY
    private val doodleListener: IDoodleListener = iDoodleListener
    private val foregroundView: ForegroundView = ForegroundView(context)
    private val bitmapLayer: BitmapLayer = BitmapLayer(context)
    /**
     * The bitmap is fitted along the axis with the larger size ratio, and only horizontal centring
     * is applied. Example: a 1000x2000 bitmap in a 1080x1920 view gives ratios 0.926 and 1.042, so
     * baseScale is 0.96, the fitted size is 960x1920 and centreTranX is 60. The zoom and pan are
     * also reset to 1 and 0.
     */
    private fun fitBitmap() {
        val bitmapWidth = outlineBitmap.width
        val bitmapHeight = outlineBitmap.height
        val bitmapRatio = bitmapWidth.toFloat() / getWidth()
        val bitmapHeightRatio = bitmapHeight.toFloat() / getHeight()
        if (bitmapRatio > bitmapHeightRatio) {
            baseScale = 1f / bitmapRatio
            centerWidth = getWidth()
            centerHeight = (bitmapHeight.toFloat() * baseScale).toInt()
        } else {
            baseScale = 1f / bitmapHeightRatio
            centerWidth = (bitmapWidth.toFloat() * baseScale).toInt()
            centerHeight = getHeight()
        }
        centreTranX = (getWidth() - centerWidth) / 2f
        val defaultStroke: Float = Tools.dp2px(getContext(), 1f)
        // unitSize is 1dp expressed in bitmap coordinates. Example: 3px at baseScale 0.96 gives
        // about 3.1.
        unitSize = defaultStroke / baseScale
        offsetY = 0f
        offsetX = offsetY
        scale = 1f
        markDirtyAndRefresh()
    }

    private fun notifyPaintCounts() {
        doodleListener.onUndoCountChanged(paintedList.size)
        doodleListener.onRedoCountChanged(undoneList.size)
    }

    /**
     * The destination is chosen by identity: moving from paintedList is an undo into undoneList,
     * and anything else is a redo into paintedList. An empty source does nothing and sends no
     * notification.
     */
    private fun moveLastPath(fromList: MutableList<PaintData>) {
        if (fromList.isNotEmpty()) {
            val lastPath = fromList.removeAt(fromList.size - 1)
            if (fromList === paintedList) {
                undoneList.add(lastPath)
            } else {
                paintedList.add(lastPath)
            }
            notifyPaintCounts()
            refresh()
        }
    }

    private fun markDirtyAndRefresh() {
        addDirtyFlag(FLAG_REDRAW_FOREGROUND)
        this.refresh()
    }

    private fun addDirtyFlag(flag: Int) {
        this.dirtyFlags = dirtyFlags or flag
    }

    private fun clearDirtyFlag(flag: Int) {
        this.dirtyFlags = dirtyFlags and flag.inv()
    }

    private fun hasDirtyFlag(flag: Int): Boolean {
        return (dirtyFlags and flag) != 0
    }

    /**
     * x and y are doodle coordinates. The offsets are recomputed so that this point stays at the
     * same screen position after the zoom changes. Example: a request of 4 with maxScale 3 is
     * applied as 3.
     */
    override fun setDoodleScale(scale: Float, x: Float, y: Float) {
        var newScale = scale
        if (newScale < minScale) {
            newScale = minScale
        } else if (newScale > maxScale) {
            newScale = maxScale
        }
        val doodleX: Float = toScreenX(x)
        val doodleY: Float = toScreenY(y)
        this.scale = newScale
        offsetX = computeOffsetX(doodleX, x)
        offsetY = computeOffsetY(doodleY, y)
        addDirtyFlag(FLAG_REDRAW_FOREGROUND)
        this.refresh()
    }

    override fun setDoodleTranslation(tranX: Float, tranY: Float) {
        offsetX = tranX
        offsetY = tranY
        this.markDirtyAndRefresh()
    }

    /**
     * Any pending flag invalidates the outline layer, and higher flags also clear the lower ones.
     * If the bitmap has been recycled, nothing is drawn, not even the children.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (!outlineBitmap.isRecycled) {
            if (hasDirtyFlag(FLAG_REDRAW_OUTLINE)) {
                clearDirtyFlag(FLAG_REDRAW_OUTLINE)
                clearDirtyFlag(FLAG_REDRAW_PATHS)
                clearDirtyFlag(FLAG_REDRAW_FOREGROUND)
                bitmapLayer.invalidate()
            } else if (hasDirtyFlag(FLAG_REDRAW_PATHS)) {
                clearDirtyFlag(FLAG_REDRAW_PATHS)
                clearDirtyFlag(FLAG_REDRAW_FOREGROUND)
                bitmapLayer.invalidate()
            } else if (hasDirtyFlag(FLAG_REDRAW_FOREGROUND)) {
                clearDirtyFlag(FLAG_REDRAW_FOREGROUND)
                bitmapLayer.invalidate()
            }
            val save = canvas.save()
            super.dispatchDraw(canvas)
            canvas.restoreToCount(save)
        }
    }

    /**
     * This replaces normal ViewGroup dispatch. A listener that returns true takes the event;
     * otherwise a copy goes only to the foreground, and the copy is recycled after use.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (touchListener != null && touchListener!!.onTouch(this, event)) {
            return true
        }
        touchX = event.x
        touchY = event.y
        val eventClone = MotionEvent.obtain(event)
        transformMatrix.reset()
        val handled = foregroundView.onTouchEvent(eventClone)
        eventClone.recycle()
        return handled
    }

    fun getPaintedList(): List<PaintData> {
        return paintedList
    }

    override fun invalidate() {
        this.refresh()
    }

    /**
     * The shared paint and the caller's path are copied, so later colour, width or mode changes do
     * not alter strokes already stored. Adding a stroke discards the redo history.
     */
    fun addPath(path: Path?) {
        paintedList.add(PaintData(Paint(paint), Path(path)))
        undoneList.clear()
        notifyPaintCounts()
    }

    /**
     * Every size change refits the bitmap and resets zoom and pan, but onReady fires only on the
     * first one.
     */
    override fun onSizeChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onSizeChanged(x, y, oldX, oldY)
        fitBitmap()
        if (!attached) {
            doodleListener.onReady(this)
            attached = true
        }
    }

    fun redo() {
        moveLastPath(undoneList)
    }

    /**
     * invalidate is only allowed on the main thread, so other threads post the request instead.
     */
    override fun refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.invalidate()
            foregroundView.invalidate()
        } else {
            super.postInvalidate()
            foregroundView.postInvalidate()
        }
    }

    /**
     * The saving flag ignores nested calls. If the view is zoomed or panned, it is refitted first
     * so the export uses the fitted layout. The whole view is then drawn into a square ARGB bitmap
     * whose side is the view width.
     */
    override fun save() {
        if (!saving) {
            saving = true
            if (allScale != baseScale || offsetX != 0f || offsetY != 0f) {
                fitBitmap()
            }
            val bitmapWidth = this.width
            val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.TRANSPARENT)
            draw(canvas)
            saving = false
            doodleListener.onSaved(this, bitmap, null)
        }
    }

    fun setDefaultTouchDetector(detector: TouchDetector?) {
        this.defaultTouchDetector = detector
    }

    /**
     * The xfermode applies only to strokes added afterwards, because addPath copies the paint.
     * CLEAR strokes erase earlier strokes to transparency within the foreground's own layer.
     */
    fun setModel(editMode: EditMode) {
        this.editMode = editMode
        if (editMode == EditMode.EDIT_MODE_PEN) {
            paint.xfermode = null
        } else if (editMode == EditMode.EDIT_MODE_ERASER) {
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setOnTouchListener(listener: OnTouchListener) {
        this.touchListener = listener
        super.setOnTouchListener(listener)
    }

    fun setOutlineColor(color: Int) {
        this.outlineColor = color
        this.markDirtyAndRefresh()
    }

    /**
     * Decoding and refitting also resets zoom and pan.
     */
    fun setOutlineRes(outlineRes: Int) {
        outlineBitmap = BitmapFactory.decodeResource(resources, outlineRes)
        fitBitmap()
    }

    fun setPaintColor(color: Int) {
        paint.setColor(color)
    }

    /**
     * The width is divided by baseScale so that strokes appear at the given width at zoom 1.
     * Example: width 10 at baseScale 0.5 is stored as 20 in bitmap coordinates. It should be
     * called after fitBitmap, because baseScale 0 gives an infinite width.
     */
    fun setStrokeWidth(width: Float) {
        paint.setStrokeWidth(width / baseScale)
    }

    /**
     * Returns the pan offset that places doodle coordinate doodleX at screen position tranX under
     * the current allScale.
     */
    fun computeOffsetX(tranX: Float, doodleX: Float): Float {
        return tranX - doodleX * allScale - centreTranX
    }

    fun computeOffsetY(tranY: Float, doodleY: Float): Float {
        return tranY - doodleY * allScale - centreTranY
    }

    /**
     * Inverse of toScreenX. Example: allScale 0.5 and allTranX 60 map screen 160 to doodle 200,
     * and toScreenX(200) gives 160 back.
     */
    fun toDoodleX(screenX: Float): Float {
        return (screenX - allTranX) / allScale
    }

    fun toDoodleY(screenY: Float): Float {
        return (screenY - allTranY) / allScale
    }

    fun toScreenX(doodleX: Float): Float {
        return doodleX * allScale + allTranX
    }

    fun toScreenY(doodleY: Float): Float {
        return doodleY * allScale + allTranY
    }

    fun undo() {
        moveLastPath(paintedList)
    }

    /**
     * Replaces only the newest stroke's path and keeps its paint. The list must not be empty, or
     * the index -1 throws. No count change is sent and no redraw is requested.
     */
    fun updateLastPath(path: Path?) {
        val paintData = paintedList[paintedList.size - 1]
        paintData.setMPath(Path(path))
    }

    private inner class BitmapLayer(context: Context?) : View(context) {
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val save = canvas.save()
            drawOutline(canvas)
            canvas.restoreToCount(save)
        }

        /**
         * The whole bitmap is scaled into a rect inset by boundsInset on every side. When
         * onlyOutline is true, SRC_IN keeps the bitmap's alpha but replaces its colours with
         * outlineColor.
         */
        private fun drawOutline(canvas: Canvas) {
            canvas.translate(allTranX, allTranY)
            canvas.scale(allScale, allScale)
            val paint = Paint()
            if (onlyOutline) {
                paint.setColorFilter(PorterDuffColorFilter(outlineColor, PorterDuff.Mode.SRC_IN))
            }
            canvas.drawBitmap(
                outlineBitmap,
                Rect(0, 0, outlineBitmap.width, outlineBitmap.height),
                Rect(
                    boundsInset,
                    boundsInset,
                    outlineBitmap.width - boundsInset,
                    outlineBitmap.height - boundsInset
                ),
                paint
            )
        }
    }

    /**
     * A software layer gives this view its own pixel buffer, so CLEAR eraser strokes remove only
     * earlier strokes and the outline below stays visible.
     */
    inner class ForegroundView(context: Context?) : View(context) {
        init {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val save = canvas.save()
            drawPaths(canvas)
            canvas.restoreToCount(save)
        }

        /**
         * The clip uses the same inset rect as the outline, so strokes never extend past it. The
         * region is wiped before the strokes are replayed in order, so later strokes and eraser
         * strokes apply over earlier ones. The unmatched save is undone by restoreToCount in
         * onDraw.
         */
        private fun drawPaths(canvas: Canvas) {
            canvas.translate(allTranX, allTranY)
            canvas.scale(allScale, allScale)
            canvas.save()
            canvas.clipRect(
                boundsInset,
                boundsInset,
                outlineBitmap.width - boundsInset,
                outlineBitmap.height - boundsInset
            )
            canvas.drawColor(0, PorterDuff.Mode.CLEAR)
            for (i in paintedList.indices) {
                paintedList[i].draw(canvas)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Without a detector, touches are not consumed.
            if (defaultTouchDetector != null) return defaultTouchDetector!!.onTouchEvent(event)
            return false
        }
    }

    /**
     * Each redraw flag is a separate bit, so the flags can be combined in dirtyFlags.
     */
    companion object {
        private const val FLAG_REDRAW_OUTLINE = 2
        private const val FLAG_REDRAW_PATHS = 4
        private const val FLAG_REDRAW_FOREGROUND = 8
        const val DEFAULT_MAX_SCALE = 3.0f
        const val DEFAULT_MIN_SCALE = 0.5f
        const val MAX_HISTORY_SIZE = 6
    }

    /**
     * Set by fitBitmap to 1dp in bitmap coordinates.
     */
    override var unitSize = 1f
        private set
    init {
        setClipChildren(false)
        scale = 1f
        paint.setStyle(Paint.Style.STROKE)
        paint.setColor(Color.BLACK)
        paint.strokeCap = Paint.Cap.ROUND
        paint.setStrokeWidth(5f)
        paint.setAntiAlias(true)
        paint.setStrokeJoin(Paint.Join.ROUND)
        paint.setDither(true)
        // The outline layer is added first, so the stroke layer draws above it.
        addView(bitmapLayer, ViewGroup.LayoutParams(-1, -1))
        addView(foregroundView, ViewGroup.LayoutParams(-1, -1))
    }
}
