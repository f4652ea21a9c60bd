package com.miroto.camera.videoeditor

// Returns null for any item.
private object NullKeyFunction : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item gets the same null.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
