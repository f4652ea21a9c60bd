/*
 * Returns null for every argument, including null, and ignores the argument.
 */
package com.jalvazo.diary.activity

internal object NullItemMapper : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
