/*
 * A Resources subclass built on the base object's assets, display metrics and configuration, which
 * answers color lookups from an id-to-color map first. Ids not in the map fall through to normal
 * resource resolution. Overrides can be added at any time and affect later lookups only.
 */
package com.miroto.mumulibrary.utils

import android.content.res.ColorStateList
import android.content.res.Resources

/**
 * 覆盖资源的Resources代理类
 * 支持针对特定颜色ID进行覆盖
 */
class ColorOverrideResources(
    private val baseResources: Resources,
    private val colorOverrides: MutableMap<Int, Int> = mutableMapOf()
) : Resources(
    baseResources.assets,
    baseResources.displayMetrics,
    baseResources.configuration
) {
    /**
     * 添加颜色覆盖
     * @param resId 颜色资源ID
     * @param color 新的颜色值（ARGB格式）
     */
    fun overrideColor(resId: Int, color: Int) {
        // A repeated call for the same id replaces the earlier color.
        colorOverrides[resId] = color
    }

    /**
     * 重写getColor方法，优先返回自定义颜色
     */
    override fun getColor(id: Int, theme: Theme?): Int {
        // The map is checked before the theme, so an override wins whatever theme is passed.
        return colorOverrides[id] ?: super.getColor(id, theme)
    }

    /**
     * 重写getColorStateList方法，确保ColorStateList也能获取到自定义颜色
     */
    override fun getColorStateList(id: Int, theme: Theme?): android.content.res.ColorStateList {
        val color = colorOverrides[id]
        return if (color != null) {
            // An overridden id becomes a single-color list, so every state such as pressed or
            // disabled gets the same color.
            android.content.res.ColorStateList.valueOf(color)
        } else {
            super.getColorStateList(id, theme)
        }
    }
}
