/*
 * Builds a vertical LinearLayout holding a bold 16sp title and the description of a feed ad, hooks
 * up the dislike callback when one is given, and registers the layout with the SDK; it returns
 * null when there is no ad.
 */
package com.miroto.ad.utils

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd

/**
 * 自渲染广告：把标题和描述放进一个简单视图，并向 SDK 注册点击与展示
 */
object AdViewBinder {
    fun bindAdView(
        ad: TTFeedAd?,
        activity: Activity,
        dislikeCallback: TTAdDislike.DislikeInteractionCallback?,
        listener: TTNativeAd.AdInteractionListener
    ): View? {
        ad ?: return null
        val title = TextView(activity).apply {
            text = ad.title
            textSize = 16f
            setTypeface(typeface, Typeface.BOLD)
        }
        val description = TextView(activity).apply { text = ad.description }
        val container = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 24, 32, 24)
            addView(title)
            addView(description)
        }
        dislikeCallback?.let { ad.setDislikeCallback(activity, it) }
        // The whole container is the click view and the title alone is the creative view, and both
        // report to listener.
        ad.registerViewForInteraction(container, listOf<View>(container), listOf<View>(title), listener)
        return container
    }
}
