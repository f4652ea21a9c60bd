/*
 * Turns a per-item key function into a lookup by index over the templates.
 */
package com.miroto.camera.collage

private class ItemKeyMapper(
    private val key: (Any?) -> Any,
    private val items: List<CollageTemplate>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
