/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.miroto.camera.collage

private object NullContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
