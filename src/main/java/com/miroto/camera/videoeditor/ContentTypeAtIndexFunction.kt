/*
 * Adapts a per-item content-type function into a lookup by list index over a fixed list.
 */
package com.miroto.camera.videoeditor

private class ContentTypeAtIndexFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
