/*
 * Manages the stickers drawn over a MoodaEditText: it loads each image with Glide, wraps it in a
 * StickerItem and stores it in an insertion-ordered map under an increasing integer key. Drawing
 * takes two passes. drawBaseStickers draws the stickers not marked uplevel and collects the
 * uplevel ones into topStickers, which drawTopStickers then draws, so the base pass must run first
 * in each frame. handleTouch works only after setIsOperation(true): on ACTION_DOWN it picks a
 * sticker and a mode from its control areas, and ACTION_MOVE then moves or rotates that sticker.
 * Animated drawables are tracked in gifLocalList and started or stopped through reflection.
 */
package com.jalvazo.mooda.sticker

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.google.gson.reflect.TypeToken
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.StickerJson
import com.jalvazo.mooda.utils.BuiltinResourceUtils
import com.jalvazo.mooda.utils.JsonUtils
import com.jalvazo.mooda.widget.MoodaEditText
import com.miroto.mumulibrary.extentions.showText

/**
 * 贴纸事务代理类
 */
class StickerProxy(private val editText: MoodaEditText) : StickerView {

    /**
     * The mode records which control area the current gesture began on. MOVE and ROTATE drive the
     * ACTION_MOVE handling, while DELETE, UPLEVEL and DOWNLEVEL are applied once at ACTION_DOWN
     * and then reset to IDLE.
     */
    companion object {
        private const val MODE_IDLE = 0
        private const val MODE_MOVE = 1
        private const val MODE_DELETE = 2
        private const val MODE_ROTATE = 3
        private const val MODE_UPLEVEL = 4
        private const val MODE_DOWNLEVEL = 5
    }

    // 是否获取touch视图
    private var mTouching = false

    // 正在操作的贴图
    private var mSelectedSticker: StickerItem? = null

    // 当前控制模式
    private var mMode = MODE_IDLE

    // 已加入的贴图缓存
    val stickers = LinkedHashMap<Int, StickerItem>()

    // 贴纸计数器
    private var mStickerCounter = 0

    // 上层贴纸
    var topStickers = mutableListOf<StickerItem>()

    // 贴纸缓存
    private val gifLocalList = mutableListOf<Drawable>()

    // 绘制画笔
    private var mPaint = Paint()

    // 触点坐标
    private var mPrevX = 0.0f
    private var mPrevY = 0.0f

    // 可操作状态
    private var mOperation = false


    init {
        initPaint()
    }

    private fun initPaint() {
        mMode = MODE_IDLE
        mPaint.color = Color.RED
        mPaint.alpha = 100
    }

    private fun invalidateView() {
        editText.invalidate()
    }

    /**
     * Always false while operation is disabled. Otherwise it scans every sticker and returns true
     * if the point lies in any sticker's delete, rotate or move area; the up and down areas are
     * not checked here.
     */
    override fun isTouchOnSticker(event: MotionEvent): Boolean {
        if (!mOperation) {
            return mOperation
        }

        val x = event.x
        val y = event.y
        var isOnSticker = false
        for (j in stickers.keys) {
            if ((stickers[j]?.deleteRect?.contains(x, y)!!) || (stickers[j]?.rotateRect?.contains(x, y)!!) || (stickers[j]?.moveRect?.contains(x, y)!!)) {
                isOnSticker = true
            }
        }
        return isOnSticker
    }

    // 更新贴纸资源
    fun loadSticker(resName: String, stickerJson: StickerJson?) {
        val context = editText.context
        // Glide throws when a load is started for a destroyed activity, so the load is skipped in
        // that case.
        if (context is Activity && (context.isDestroyed || context.isFinishing)) return
        val builder =
            if (resName.startsWith("http") || resName.startsWith("file")) {
                Glide.with(context)
                    .asDrawable()
                    .load(MoodaController.resolveLivePhotoSource(resName))
            } else {
                Glide.with(context)
                    .asDrawable()
                    .load(BuiltinResourceUtils.getResourceId(context, resName))
                    .signature(ObjectKey("builtin:$resName"))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            }
        builder
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // A BitmapDrawable becomes a static sticker. Any other drawable, such as an
                    // animated one, becomes a drawable sticker that registerGif may start.
                    if (resource is BitmapDrawable) {
                        val bitmap: Bitmap = resource.bitmap
                        addBitmapSticker(bitmap, resName, stickerJson)
                    } else {
                        addDrawableSticker(resource, resName, stickerJson)
                    }
                }
                override fun onLoadCleared(placeholder: Drawable?) {
                    // Don't have nothing to do here
                }
            })
    }

    // 更新贴纸资源
    fun addStickItem(jsonString: String?, operation: Boolean) {
        // Input that fails the validity check clears every sticker and redraws, so an invalid
        // string resets the layer.
        if (!BuiltinResourceUtils.isValid(jsonString)) {
            clearStickers()
            invalidateView()
            return
        }

        val type = object : TypeToken<List<StickerJson>>() {}.type
        val list = JsonUtils.getGson().fromJson<List<StickerJson>>(jsonString, type)
        // A null or empty parsed list changes nothing, and the existing stickers stay.
        if (list != null && list.size > 0) {
            // After 500 ms operation is set and each entry with a resource name is loaded. Loads
            // finish asynchronously, so keys follow completion order, which can differ from list
            // order.
            editText.postDelayed({
                setIsOperation(operation)
                list.forEach { stickerJson ->
                    stickerJson.tickerResName?.let {
                        loadSticker(it, stickerJson)
                    }
                }
            }, 500)
        }
    }

    // 清理贴纸
    fun clearStickers() {
        // GIFs are stopped before the list is dropped. Resetting the counter makes new keys start
        // again at 1.
        stopGifs()
        gifLocalList.clear()
        mMode = MODE_IDLE
        mStickerCounter = 0
        mSelectedSticker = null
        stickers.clear()
    }

    // 绘制贴纸
    fun drawBaseStickers(canvas: Canvas) {

        // topStickers is rebuilt on every call, and drawTopStickers reads it afterwards.
        topStickers.clear()

        for (j in stickers.keys) {
            val curSticker = stickers[j] ?: continue

            // Uplevel stickers are deferred to the top pass instead of being drawn here.
            if (curSticker.ticker.isUplevel) {
                topStickers.add(curSticker)
                continue
            }

            curSticker.draw(canvas)
        }
    }

    fun drawTopStickers(canvas: Canvas) {
        drawStickers(canvas, topStickers)
    }

    private fun drawStickers(canvas: Canvas, list: List<StickerItem>) {
        list.forEach {
            it.draw(canvas)
        }
    }

    /**
     * 是否允许操作贴纸
     */
    override fun setIsOperation(iOper: Boolean) {
        mOperation = iOper
    }

    /**
     * 检测贴纸数量是否达到上限
     */
    fun isStickerLimitReached(): Boolean {
        // Returns true and shows a toast only when more than 15 stickers are stored. For example,
        // 15 stickers gives false and 16 gives true.
        if (stickers.keys.size > 15) {
            showText("贴纸不能超过15张哦~", Toast.LENGTH_SHORT)
            return true
        }
        return false
    }

    /**
     * GIF判断是否存在数据集合
     */
    fun isGifDrawable(myDrawable: Drawable): Boolean {
        return gifLocalList.contains(myDrawable)
    }

    /**
     * 捕获Touch事件
     */
    fun handleTouch(event: MotionEvent): Boolean {
        val action = event.action
        if (!mOperation) {
            return false
        }

        // Without an accepted ACTION_DOWN, the rest of the gesture is ignored.
        if (!mTouching && (action and MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
            return false
        }

        val x = event.x
        val y = event.y

        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // mTouching is reset on every DOWN and set only when the point hits some sticker's
                // control area.
                mTouching = false
                var activeIndex = -1
                // Every sticker is checked in map order with no break. When areas overlap, the
                // last matching sticker sets mMode and activeIndex. For each sticker the order is
                // delete, up, down, rotate, then move.
                for (i in stickers.keys) {
                    val sticker = stickers[i]

                    if (sticker!!.deleteRect!!.contains(x, y)) {
                        mTouching = true
                        mMode = MODE_DELETE
                    } else if (sticker.upRect!!.contains(x, y)) {
                        mTouching = true
                        mMode = MODE_UPLEVEL
                    } else if (sticker.downRect!!.contains(x, y)) {
                        mTouching = true
                        mMode = MODE_DOWNLEVEL
                    } else if (sticker.rotateRect!!.contains(x, y)) {
                        mTouching = true

                        mSelectedSticker?.setSelected(false)
                        mSelectedSticker = sticker

                        mSelectedSticker!!.setSelected(true)

                        mMode = MODE_ROTATE
                        mPrevX = x
                        mPrevY = y
                    } else if (sticker.moveRect!!.contains(x, y)) {
                        mTouching = true

                        mSelectedSticker?.setSelected(false)
                        mSelectedSticker = sticker

                        mSelectedSticker!!.setSelected(true)

                        mMode = MODE_MOVE
                        mPrevX = x
                        mPrevY = y
                    } else {
                        // A point outside this sticker leaves activeIndex and mode untouched.
                        continue
                    }

                    activeIndex = i
                }

                if (mTouching) {
                    // Asks the parent not to intercept, so a scrolling container cannot take over
                    // the drag.
                    editText.parent.requestDisallowInterceptTouchEvent(true)
                }

                // 点击空白区域
                if (!mTouching && mSelectedSticker != null && mMode == MODE_IDLE) {
                    mSelectedSticker!!.setSelected(false)
                    mSelectedSticker = null
                    invalidateView()
                }

                // 点击删除按钮
                if (activeIndex > 0 && mMode == MODE_DELETE) {
                    val stickerItem = stickers.remove(activeIndex)
                    if (stickerItem != null) {
                        val gifDrawable = stickerItem.drawable
                        gifDrawable?.let {
                            stopGif(it)
                            gifLocalList.remove(gifDrawable)
                        }
                    }

                    mMode = MODE_IDLE
                    invalidateView()
                } else if (activeIndex > 0 && mMode == MODE_UPLEVEL) {
                    val stickerItem = stickers[activeIndex]
                    stickerItem?.ticker?.isUplevel = true
                    mMode = MODE_IDLE
                    invalidateView()
                } else if (activeIndex > 0 && mMode == MODE_DOWNLEVEL) {
                    val stickerItem = stickers[activeIndex]
                    stickerItem?.ticker?.isUplevel = false
                    mMode = MODE_IDLE
                    invalidateView()
                } else if (activeIndex > 0 && (mMode == MODE_MOVE || mMode == MODE_ROTATE)) {
                    // The grabbed sticker is stored again under a fresh key, which moves it to the
                    // end of the map so it draws after the others, and it is marked uplevel.
                    // Example: with keys 1, 2, 3, grabbing 1 makes the order 2, 3, 4.
                    val old = mSelectedSticker
                    // 移除，并重新执行置顶
                    if (old != null) {
                        stickers.remove(activeIndex)
                        old.ticker.isUplevel = true
                        registerSticker(old)
                        invalidateView()
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                mMode = MODE_IDLE
            }
            // mMode keeps MOVE or ROTATE from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
            MotionEvent.ACTION_MOVE -> {
                mTouching = true

                // The deltas are taken from the last handled point. Example: previous (100,100)
                // and current (104,97) give move(4,-3), and then the previous point becomes
                // (104,97).
                val dx = x - mPrevX
                val dy = y - mPrevY

                when (mMode) {
                    MODE_MOVE -> {
                        mSelectedSticker?.let {
                            it.move(dx, dy)
                            invalidateView()
                        }
                        mPrevX = x
                        mPrevY = y
                    }
                    MODE_ROTATE -> {
                        mSelectedSticker?.let {
                            it.rotate(dx, dy)
                            invalidateView()
                        }
                        mPrevX = x
                        mPrevY = y
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // Cancel ends the gesture the same way as up; mTouching is not cleared here.
                mMode = MODE_IDLE
            }
        }

        return mTouching
    }

    /**
     * GifDrawable is looked up by name. If the class is missing or a call fails, the exception is
     * swallowed and the drawable stays static. Setting editText as the callback lets frames redraw
     * it. The drawable is started only when attached, and startGifs can start it later.
     */
    private fun registerGif(drawable: Drawable) {
        try {
            val gifDrawableCls = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable")
            if (gifDrawableCls.isInstance(drawable)) {
                drawable.callback = editText
                gifLocalList.add(drawable)
                if (editText.isAttachedToWindow) {
                    gifDrawableCls.getMethod("start").invoke(drawable)
                }
            }
        } catch (e: Exception) {
        }
    }

    // 添加贴纸
    private fun registerSticker(sticker: StickerItem) {
        // Pre-increment makes the first key 1 and each new key larger than every earlier one.
        stickers[++mStickerCounter] = sticker
    }

    // 添加动态贴纸
    private fun addDrawableSticker(drawable: Drawable, resName: String, stickerJson: StickerJson?) {
        val context = editText.context
        val sticker = StickerItem(context)
        sticker.ticker.tickerResName = resName
        sticker.bind(drawable, editText, stickerJson, editText)
        mSelectedSticker?.setSelected(false)
        if (stickerJson != null) {
            sticker.setSelected(false)
            sticker.move(stickerJson.moveX, stickerJson.moveY)
            sticker.applyAngle(stickerJson.angle, stickerJson.savedRootViewPercent)
            sticker.applyJson(stickerJson)
        } else {
            sticker.ticker.isUplevel = true
        }

        registerSticker(sticker)
        registerGif(drawable)
        editText.invalidate()
    }

    // 添加静态贴纸
    private fun addBitmapSticker(bitmap: Bitmap, resName: String, stickerJson: StickerJson?) {
        val context = editText.context
        val sticker = StickerItem(context)
        sticker.ticker.tickerResName = resName
        sticker.bind(bitmap, editText, stickerJson)
        mSelectedSticker?.setSelected(false)
        if (stickerJson != null) {
            sticker.setSelected(false)
            sticker.move(stickerJson.moveX, stickerJson.moveY)
            sticker.applyAngle(stickerJson.angle, stickerJson.savedRootViewPercent)
            sticker.applyJson(stickerJson)
        } else {
            sticker.ticker.isUplevel = true
        }
        registerSticker(sticker)
        editText.invalidate()
    }

    // 停止动画
    private fun stopGif(gifDrawable: Drawable) {
        try {
            val gifDrawableCls =
                Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable")
            if (gifDrawableCls.isInstance(gifDrawable)) {
                gifDrawableCls.getMethod("stop").invoke(gifDrawable)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 启动所有GIF动画
     */
    fun startGifs() {
        // Only GIFs that are not running are restarted, and each gets editText as its callback
        // again. A failure on one drawable does not stop the loop.
        for (drawable in gifLocalList) {
            try {
                val gifDrawableCls = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable")
                if (gifDrawableCls.isInstance(drawable)) {
                    val isRunning = gifDrawableCls.getMethod("isRunning").invoke(drawable) as Boolean
                    if (!isRunning) {
                        drawable.callback = editText
                        gifDrawableCls.getMethod("start").invoke(drawable)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 停止贴纸动画
     */
    fun stopGifs() {
        // Each failure is swallowed per drawable, so the list is still walked to the end.
        for (drawable in gifLocalList) {
            try {
                val gifDrawableCls =
                    Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable")
                if (gifDrawableCls.isInstance(drawable)) {
                    gifDrawableCls.getMethod("stop").invoke(drawable)
                }
            } catch (e: Exception) {
            }
        }
    }


    override fun getIsOperation(): Boolean? {
        return null
    }
}
