/*
 * A function object that always returns the text it was built with.
 */
package com.jalvazo.diary.activity

class SnifferTextSupplier(
    private val text: String,
) : () -> String {
    override fun invoke(): String = text
}
