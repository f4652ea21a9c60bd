/*
 * Adapts an item-based content-type function to index lookup through items[p1].
 */
package com.miroto.camera.videoeditor

class ItemContentTypeLambda(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
