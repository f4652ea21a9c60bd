/*
 * A no-argument function that returns the name it was given.
 */
package com.jalvazo.mooda.widget.doodle

class NameSupplier(private val name: String) : () -> String {
    override fun invoke(): String {
        return name
    }
}
