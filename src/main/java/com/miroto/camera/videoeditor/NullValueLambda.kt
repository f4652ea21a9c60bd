package com.miroto.camera.videoeditor

/** Lambda that returns null for any item. */
object NullValueLambda : (Any?) -> Nothing? {
    /**
     * Ignores its argument. The Nothing? return type allows only null.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
