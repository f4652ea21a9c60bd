/*
 * Returns the fixed key it was constructed with, for use as an SPDefault key provider.
 */
package com.jalvazo.mooda.fragment.planet

// planet_universe_btn_pre 点击事件
class ShowTypeKeyProviderOne(private val key: String) : () -> String {
    override fun invoke(): String = key
}
