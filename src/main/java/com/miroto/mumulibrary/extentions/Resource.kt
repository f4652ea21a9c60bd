/*
 * Top-level shortcuts that read strings, drawables, colours, screen size and status bar height
 * through the application context held by ActivityStackManager, so callers need no Context of
 * their own. The JvmName annotations give each extension form its own JVM name, since it would
 * otherwise compile to the same static signature in ResourceKt as its plain twin.
 */
@file:JvmName("ResourceKt")

package com.miroto.mumulibrary.extentions

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.miroto.mumulibrary.controller.SubjectColorController
import com.miroto.mumulibrary.manager.ActivityStackManager

/**
 * A getter, so the context is fetched from ActivityStackManager on every call rather than captured
 * once.
 */
private val appContext: Context get() = ActivityStackManager.getApplicationContext()

fun getString(@StringRes id: Int): String = appContext.getString(id)

@JvmName("stringOf")
fun Int.getString(): String = appContext.getString(this)

fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(appContext, id)

fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(appContext, id)

val Int.color: Int @JvmName("colorOf") get() = getColor(this)

/** The drawable tinted with the current theme's subject colour. */
fun getSubjectColorDrawable(@DrawableRes id: Int): Drawable? = SubjectColorController.tintDrawable(appContext, id)

@JvmName("subjectColorDrawableOf")
fun Int.getSubjectColorDrawable(): Drawable? = getSubjectColorDrawable(this)

/**
 * Uses the system display metrics, not the app's resources.
 */
private val density: Float get() = Resources.getSystem().displayMetrics.density

/** dp to whole pixels, rounded. */
fun dp2px(dp: Float): Int = (dp * density + 0.5f).toInt()

fun dpToPx(dp: Float): Int = dp2px(dp)

val Float.dp: Int get() = dp2px(this)

val Float.dpToPx: Int get() = dp2px(this)

val screenWidth: Int @JvmName("screenWidthPx") get() = appContext.resources.displayMetrics.widthPixels

fun getScreenWidth(): Int = screenWidth

fun getScreenHeight(): Int = appContext.resources.displayMetrics.heightPixels

fun getStatusBarHeight(): Int {
    val id = appContext.resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier answers 0 when the dimension is not found, and the height is then 0.
    return if (id > 0) appContext.resources.getDimensionPixelSize(id) else 0
}
