/*
 * Runs timed-reward floating windows as one shared singleton. attach stores an id's lifecycle,
 * view and callback fan-out, builds its floating window, and then starts or resumes a
 * FloatTimeReward task for it. All per-id state lives in maps keyed by the id string. Members that
 * take no id act on getCurrentId, which picks an unordered element of the active id set. Progress
 * and max events come from the task through Timer2.FloatProgressListener and reach the view only
 * while its window shows. Window position is shared by all ids and persisted through SPDefault,
 * and removal caches the task's elapsed time for getRemainingTime.
 */
package com.miroto.mumulibrary.tool.timereward

import android.view.View
import android.view.animation.BounceInterpolator
import androidx.collection.LruCache
import androidx.lifecycle.Lifecycle
import com.dinuscxj.progressbar.CircleProgressBar
import com.miroto.mumulibrary.R
import com.miroto.mumulibrary.extentions.ConstantKeyProvider
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.dp2px
import com.miroto.mumulibrary.extentions.getScreenHeight
import com.miroto.mumulibrary.extentions.getScreenWidth
import com.miroto.mumulibrary.extentions.getStatusBarHeight
import com.miroto.mumulibrary.extentions.runOnMainThreadLater
import com.miroto.mumulibrary.tool.Timer2
import com.miroto.mumulibrary.tool.floatwindow.FloatViewInfo
import com.miroto.mumulibrary.tool.floatwindow.FloatWindow
import com.miroto.mumulibrary.tool.floatwindow.FloatWindowListener
import com.miroto.mumulibrary.tool.floatwindow.FloatWindowManager
import java.util.WeakHashMap

class TimeRewardFloatWindow private constructor() : TimerFloat, Timer2.FloatProgressListener {
    companion object {
        /**
         * Lazily created single instance, so every attach call returns this same object and all
         * ids share its state.
         */
        private val instance by lazy { TimeRewardFloatWindow() }
        fun attach(
            lifecycleOwner: Lifecycle,
            implControl: TimerRewardController,
            view: View
        ): TimerFloat {
            // Order matters here: createTask returns null unless bindView has already stored a
            // lifecycle and a callback for the id.
            instance.bindView(implControl.id,lifecycleOwner, view)
            instance.startTask(implControl.id,implControl)
            return instance
        }
    }

    /**
     * Ids that are bound and not yet removed. Because this is a HashSet, with several ids the
     * choice made by getCurrentId follows no order.
     */
    private val activeIds by lazy { hashSetOf<String>() }
    private val lifecycleOwners by lazy { WeakHashMap<String, Lifecycle>() }
    /**
     * One CallbackBroadcast per id, replaced on every bindView call.
     */
    private val callbackMap by lazy { LinkedHashMap<String, TimerFloat.TimerFloatCallback>() }
    /**
     * Listeners added through attach(callback), grouped by id.
     */
    private val callbackLists by lazy { LinkedHashMap<String, MutableList<TimerFloat.TimerFloatCallback>>() }
    private val viewMap by lazy { LinkedHashMap<String, View>() }
    /**
     * startTask treats a key that is present with a null value the same way as a missing key.
     */
    private val tasks by lazy { WeakHashMap<String, FloatTimeReward?>() }
    /**
     * Elapsed times saved by removeTask for at most 20 ids. Beyond 20, the least recently used
     * entry is evicted, and getRemainingTime then returns 0 for it.
     */
    private val durationCache by lazy { LruCache<String, Long>(20) }

    // 创建任务
    private fun createTask(
        id: String,
        controller: TimerRewardController
    ):FloatTimeReward? {
        // Creates nothing and returns null if bindView has not stored a lifecycle and callback for
        // this id yet.
        val lifecycle = getLifecycle(id) ?: return null
        val callback = findCallback(id) ?: return null
        val floatTimeReward = FloatTimeReward(
            id = id,
            lifecycleOwner = lifecycle,
            control = controller,
            floatWindow = this,
            callback = callback,
        ).apply {
            // Registers this object for progress, max and removal events, then calls init and
            // start in that order.
            addListener(this@TimeRewardFloatWindow)
            init()
            start()
        }
        return floatTimeReward
    }


    /**
     * The broadcast wraps whatever list is stored for the id at this moment. When no list is
     * stored, it forwards nothing.
     */
    private fun createCallbackList(id:String): TimerFloat.TimerFloatCallback {
        return callbackLists[id].let { callbackList ->
            CallbackBroadcast(callbackList)
        }
    }

    private fun getTask(id:String): FloatTimeReward? {
        return tasks[id]
    }
    private fun getCurrentId(): String? {
        return activeIds.firstOrNull()
    }

    /**
     * Edge gap, in the same units as the screen size and the positions. It is used for snapping
     * and as the move bounds.
     */
    private val margin = 3
    private val screenHeight by lazy { getScreenHeight() }
    private val screenWidth by lazy { getScreenWidth() }
    /**
     * Shared by all ids and persisted under fixed keys. A value of -1 means nothing is saved yet,
     * and adjustPosition turns that into the bottom-left corner.
     */
    private var positionX: Int by SPDefault(ConstantKeyProvider("float_wnd_x"), Int::class.javaObjectType, -1)
    private var positionY: Int by SPDefault(ConstantKeyProvider("float_wnd_y"), Int::class.javaObjectType, -1)

    private fun getLifecycle(id:String): Lifecycle? {
        return lifecycleOwners[id]
    }

    private fun findCallback(id:String): TimerFloat.TimerFloatCallback?{
        return callbackMap[id]
    }

    private fun createFloatWindow(id:String) {
        // Builds no window unless bindView has stored a view for this id.
        val view = viewMap[id] ?: return
        FloatWindowManager.builder()
            .setDesktopShow(false)
            .setTag(id.toString())
            .setX(positionX)
            .setY(positionY)
            .setMoveType(3,margin,margin)
            .setMoveStyle(500, BounceInterpolator())
            .setView(view)
            .setViewStateListener(object : FloatWindowListener {
                override fun onShow() {
                    findCallback(id)?.onClick(id)
                }

                override fun onDismiss() {
                }

                override fun onPositionChanged(mFloatView: FloatViewInfo) {
                    // Saves each drag result, so the next window built for any id starts at this
                    // spot.
                    positionX = mFloatView.getX()
                    positionY = mFloatView.getY()
                }

                override fun onAnimationEnd() {
                    findCallback(id)?.onPause(id)
                }
            }).build()
    }

    private fun removeTask(id:String) {
        // This guard makes repeated removal a no-op, for example remove() followed by
        // onFloatRemoved for the same id.
        if (activeIds.contains(id)) {
            // Any exception while reading the elapsed time is swallowed, so the cleanup below
            // still runs.
            runCatching {
                getTask(id)?.getElapsedTime()?.let {
                    durationCache.put(id, it)
                }
            }
            // Callbacks are notified before the id's state is dropped; callbackMap keeps its entry
            // afterwards.
            findCallback(id)?.onStart(id)
            tasks.remove(id)
            lifecycleOwners.remove(id)
            callbackLists.remove(id)
            viewMap.remove(id)
            activeIds.remove(id)
            FloatWindowManager.destroy(id)
        }
    }


    private fun startTask(
        id: String,
        controller: TimerRewardController
    ) {
        // A missing or null entry creates a task. A stopped task with the same timer id resumes
        // through start, and a stopped task with another timer id is replaced. A running task is
        // left alone.
        val containsKey = tasks.containsKey(id)
        if (containsKey) {
            val task = tasks[id]
            if (task == null) {
                tasks[id] = createTask(id, controller)
            } else if (!task.isRunning()) {
                // 继续任务
                if (task.getTimerId() == id) {
                    // 原先的任务
                    task.start()
                } else {
                    tasks[id] = createTask(id, controller)
                }
            } // else 在执行 忽略
        } else {
            // 第一次 绑定
            tasks[id] = createTask(id, controller)
        }
    }


    // 点击tips
    private fun bindTipsClick(id:String) {
        val view = viewMap[id] ?: return
        // Tapping the tips view re-anchors the window to the circle's on-screen spot.
        view.findViewById<View>(R.id.timer_tips)?.setOnClickListener { v ->
            val array = IntArray(2)
            view.findViewById<View>(R.id.timer_circle)?.run {
                getLocationOnScreen(array)
                // Screen coordinates include the status bar, so its height is subtracted to get a
                // window Y.
                positionY = array[1] - getStatusBarHeight()
                // On the right half, the window takes the circle's X. On the left half, it snaps
                // to the margin and is hidden first.
                if (positionX > screenWidth / 2) {
                    positionX = array[0]
                } else {
                    positionX = margin
                    dismissWindow(id)
                }
                v.visibility = View.GONE
                getFloatWindow(id)?.updateXY(positionX, positionY)
                // Only in the left-side case is the window shown again, 300 ms after the move.
                if(positionX == margin) {
                    v.postDelayed({
                        showWindow(id)
                    }, 300)
                }
            }
        }
    }

    fun showWindow(id:String){
        // Deferred to the main thread. The window is looked up when the block runs, so a window
        // destroyed in the meantime is skipped.
        runOnMainThreadLater {
            getFloatWindow(id)?.show()
        }
    }

    fun moveWindow(id:String){
        runOnMainThreadLater {
            getFloatWindow(id)?.updateXY(positionX,positionY)
        }
    }

    fun adjustPosition(id:String) {
        val view = viewMap[id] ?: return
        // measure(0, 0) passes unspecified specs, so measuredWidth and measuredHeight hold the
        // view's wanted size before layout.
        view.measure(0, 0)
        // With screenWidth 1080 and a 200-wide view, X 700 becomes 1080-200-3 = 877, while X 300
        // and the unset -1 both become 3.
        if (positionX < screenWidth / 2) {
            if (positionX != margin) {
                positionX = margin
            }
        } else if (positionX != screenWidth - view.measuredWidth - margin) {
            positionX = screenWidth - view.measuredWidth - margin
        }

        // With screenHeight 2000, height 200 and Y 1900, Y becomes 2000-200-dp2px(100). An unset Y
        // gets the same formula, and any other negative Y becomes 100.
        if (positionY == -1 || positionY + view.measuredHeight > screenHeight) {
            positionY = screenHeight - view.measuredHeight - dp2px(100f)
        } else if (positionY < 0) {
            positionY = 100
        }
    }

    fun dismissWindow(id:String) {
        runOnMainThreadLater {
            getFloatWindow(id)?.hide()
        }
    }

    override fun onFloatRemoved(mCurrentProgress: Float, mMax: Float, mFloatId: Float, id: String) {
        removeTask(id)
    }

    override fun dismiss() {
        getCurrentId()?.let {
            dismissWindow(it)
        }
    }

    override fun onToggleVisibility(id: String) {
        // A shown window is hidden only while the controller runs, and a hidden one is shown only
        // while it does not. Other combinations do nothing, as does an id with no task or control.
        getTask(id)?.getControl()?.let {
            if (isFloatShown(id)) {
                if (it.isRunning) {
                    runOnMainThreadLater {
                        dismissWindow(id)
                    }
                }
            } else {
                if (!it.isRunning) {
                    runOnMainThreadLater {
                        showWindow(id)
                    }
                }
            }
        }
    }


    fun getFloatWindow(id: String): FloatWindow? {
        return FloatWindowManager.get(id)
    }

    fun getView(id: String): View? {
        return viewMap[id]
    }
    fun isFloatShown(id: String): Boolean {
        return FloatWindowManager.get(id)?.isShowing() ?: false
    }


    override fun onMaxChanged(mCurrentProgress: Float, mMax: Float, id: String) {
        val view = getView(id)
        // Skipped while the window is hidden or the view is gone. Otherwise the max is truncated
        // to Int and set on the view's message queue.
        if (getFloatWindow(id)?.isShowing() == true && view != null) {
            view.post {
                view.findViewById<CircleProgressBar>(R.id.time_reward_progress)
                    ?.setMax(mMax.toInt())
            }
        }
    }

    override fun attach(callback: TimerFloat.TimerFloatCallback) {
        // Adds the callback to the current id's list, creating and storing that list on first use.
        // A callback already present is not added twice, and nothing happens when no id is active.
        getCurrentId()?.let {
            val callBacks = callbackLists[it] ?: ArrayList<TimerFloat.TimerFloatCallback>().apply {
                callbackLists[it] = this
            }
            if (callBacks.contains(callback)) {
                return
            }
            callBacks.add(callback)
        }
    }

    override fun detach(callback: TimerFloat.TimerFloatCallback) {
        getCurrentId()?.let {
            callbackLists[it]?.remove(callback)
        }
    }

    override fun transformCondition(condition: (Long) -> Boolean): (Long) -> Boolean =
        getCurrentId()?.let {
            getTask(it)?.observeTicks(condition)
        } ?: condition

    override fun bindView(
        id: String,
        lifecycleOwner: Lifecycle,
        view: View
    ) {
        // Active marking, the lifecycle and a fresh broadcast are set on every call, even when the
        // window already exists.
        activeIds.add(id)
        lifecycleOwners[id] = lifecycleOwner
        callbackMap[id] =  createCallbackList(id)

        // The view is stored, positioned, wired and built only when no window has this id yet.
        // While that window exists, the view passed by a later bindView is not stored.
        if(FloatWindowManager.get(id) == null) {
            viewMap[id] = view
            adjustPosition(id)
            bindTipsClick(id)
            createFloatWindow(id)
            findCallback(id)?.onFinish(id)
        }
    }

    override fun onProgressChanged(
        mCurrentProgress: Float,
        mMax: Float,
        mOriginMax: Float,
        id: String
    ) {
        val view = getView(id)
        // Skipped while the window is hidden or the view is gone. Otherwise the progress is
        // truncated to Int and set on the view's message queue.
        if (getFloatWindow(id)?.isShowing() == true && view != null) {
            view.post {
                view.findViewById<CircleProgressBar>(R.id.time_reward_progress)
                    ?.setProgress(mCurrentProgress.toInt())
            }
        }
    }

    override fun getRemainingTime(id: String): Long {
        // Returns the elapsed time cached by removeTask, or 0 if the id was never removed or its
        // entry was evicted.
        return durationCache[id] ?: 0L
    }

    override fun remove() {
        getCurrentId()?.let {
            // Adds this object as a listener again before release, then clears the id. A later
            // onFloatRemoved for the same id hits removeTask's guard.
            getTask(it)?.addListener(this)
            getTask(it)?.release()
            removeTask(it)
        }
    }

    override fun show() {
        getCurrentId()?.let {
            showWindow(it)
        }
    }

    // 转发逻辑
    private class CallbackBroadcast(
        private val callbacks: List<TimerFloat.TimerFloatCallback>?
    ) : TimerFloat.TimerFloatCallback {
        /**
         * CallbackBroadcast forwards each event to every callback in list order. With a null list,
         * all of its methods do nothing.
         */
        override fun onStart(id: String) {
            callbacks?.forEach { it.onStart(id) }
        }

        override fun onPause(id: String) {
            callbacks?.forEach { it.onPause(id) }
        }

        override fun onResume(id: String) {
            callbacks?.forEach { it.onResume(id) }
        }

        override fun onStop(id: String) {
            callbacks?.forEach { it.onStop(id) }
        }

        override fun onReward(id: String) {
            callbacks?.forEach { it.onReward(id) }
        }

        override fun onFinish(id: String) {
            callbacks?.forEach { it.onFinish(id) }
        }

        override fun onCancel(id: String) {
            callbacks?.forEach { it.onCancel(id) }
        }

        override fun onClick(id: String) {
            callbacks?.forEach { it.onClick(id) }
        }

        override fun onClose(id: String) {
            callbacks?.forEach { it.onClose(id) }
        }

        override fun onExpire(id: String) {
            callbacks?.forEach { it.onExpire(id) }
        }
    }

}
