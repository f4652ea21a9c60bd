/*
 * Shows and cancels toasts for text or a custom view, using the application context from
 * ActivityStackManager. The public calls hand their work to runOnMainThreadLater. The internal
 * functions share currentToast and cancel it before building a new one, so each new toast replaces
 * the previous one. Text toasts come from toastMaker when it is set, or from Toast.makeText
 * otherwise.
 */
package com.miroto.mumulibrary.extentions

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.miroto.mumulibrary.manager.ActivityStackManager

/**
 * 取消现在的吐司
 */
fun cancelToast() {
		runOnMainThreadLater { cancelCurrentToast() }
}

private var currentToast : Toast? = null

private fun cancelCurrentToast() {
		currentToast?.cancel()
}
/**
 * When this is null, or it returns null, showTextInternal falls back to Toast.makeText.
 */
private var toastMaker : ((Context, CharSequence, Int) -> Toast?)? = null

/**
 * 设置ToastMaker
 *
 * @param maker
 */
fun setToastMaker(maker : (context : Context, text : CharSequence, Int) -> Toast?) {
		toastMaker = maker
}

/**
 * 显示视图
 *
 * @param view
 */
fun showView(view : View, centre : Boolean = false, duration : Int = Toast.LENGTH_SHORT) {
		runOnMainThreadLater { showViewInternal(centre, view, duration) }
}

/**
 * 显示文本
 *
 * @param text
 */
@SuppressLint("ShowToast")
fun showText(text : CharSequence?, duration : Int = Toast.LENGTH_SHORT) {
		runOnMainThreadLater { showTextInternal(text, duration) }
}

private var lastText : String? = null
private var lastToastTime = 0L
private const val duplicateWindowMillis = 2_000L

private fun showTextInternal(text : CharSequence?, duration : Int) {
		try {
				// Null or blank text shows nothing and leaves lastText unchanged, so it does not
				// restart the duplicate window.
				if (!text.isNullOrBlank()) {
						val textString = text.toString()
						val currentTime = System.currentTimeMillis()

						// 短时间内相同的文本不重复显示
						val isDuplicate = textString == lastText && (currentTime - lastToastTime) < duplicateWindowMillis
						// Example: "Saved" at t=0 shows, and "Saved" at t=1500 is skipped. At
						// t=2000 the gap is no longer under 2000, so it shows again.
						if (!isDuplicate) {
								lastText = textString
								lastToastTime = currentTime

								currentToast?.cancel()

								currentToast = toastMaker?.invoke(ActivityStackManager.getApplicationContext(), text, duration)
										?: Toast.makeText(ActivityStackManager.getApplicationContext(), text, duration)

								currentToast?.show()
						}
				}
		} catch (e : Throwable) {
				e.printStackTrace()
		}
}

private fun showViewInternal(centre : Boolean, view : View, duration : Int) {
		try {
				currentToast?.cancel()
				currentToast = Toast(ActivityStackManager.getApplicationContext())
				if (centre) {
						currentToast?.setGravity(Gravity.CENTER, 0, 0)
				}
				currentToast?.view = view
				currentToast?.duration = duration
				currentToast?.show()
		} catch (e : Throwable) {
				e.printStackTrace()
		}
}

/**
 * Without this name, the extension would have the same JVM signature as the top-level showText and
 * the two would clash.
 */
@JvmName("showTextOf")
fun CharSequence?.showText(duration : Int = Toast.LENGTH_SHORT) = showText(this, duration)

fun showToast(text : CharSequence?, duration : Int = Toast.LENGTH_SHORT) = showText(text, duration)

fun toast(text : CharSequence?) = showText(text)

@JvmName("toastOf")
fun CharSequence?.toast() = showText(this)
