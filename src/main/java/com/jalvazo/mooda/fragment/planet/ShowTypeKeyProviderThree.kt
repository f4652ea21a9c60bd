/*
 * Returns the fixed key it was constructed with, for use as an SPDefault key provider.
 */
package com.jalvazo.mooda.fragment.planet

// refresh()
class ShowTypeKeyProviderThree(private val key: String) : () -> String {
    override fun invoke(): String = key
}
