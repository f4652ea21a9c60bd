package com.miroto.mumulibrary.extentions

/** A preference key that never changes, for SP and SPDefault. */
class ConstantKeyProvider(private val key: String) : () -> String {
    override fun invoke(): String = key
}
