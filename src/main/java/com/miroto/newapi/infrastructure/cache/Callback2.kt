package com.miroto.newapi.infrastructure.cache

/**
 * Receives a cached value, or null on a miss or an error.
 */
fun interface Callback2 {
    fun onResult(result: String?)
}
