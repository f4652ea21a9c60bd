package com.jalvazo.mooda.fragment

/**
 * Returns the same key on every call, for use as the preference key of SPDefault.
 */
class GuideKeyProvider(private val key: String) : () -> String {
    override fun invoke() = key
}
