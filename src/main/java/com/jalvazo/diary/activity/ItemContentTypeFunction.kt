/*
 * Looks up the item at an index and returns its content type.
 */
package com.jalvazo.diary.activity

internal class ItemContentTypeFunction(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
