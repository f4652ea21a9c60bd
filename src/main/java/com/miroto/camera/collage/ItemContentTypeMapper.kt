/*
 * Turns a per-item content-type function into a lookup by index over the template list.
 */
package com.miroto.camera.collage

private class ItemContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<CollageTemplate>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
