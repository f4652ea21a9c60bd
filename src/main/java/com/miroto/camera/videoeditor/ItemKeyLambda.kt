package com.miroto.camera.videoeditor

/** Maps an index to the key of the item at that index. */
class ItemKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException before key is called.
     */
    override fun invoke(p1: Int): Any = key(items[p1])
}
