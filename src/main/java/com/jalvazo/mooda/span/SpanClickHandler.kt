package com.jalvazo.mooda.span

import android.text.Editable
import android.text.Html
import org.xml.sax.Attributes
import org.xml.sax.XMLReader

/**
 * Html tag handler that hands the diary's own tags (audio) on to [tagHandler] with their
 * attributes, which Html's own callback leaves out: they are read from the parser's current
 * element.
 */
class SpanClickHandler(private val tagHandler: TagHandler) : Html.TagHandler {
    interface TagHandler {
        fun handleTag(opening: Boolean, tag: String?, output: Editable?, attributes: Attributes?): Boolean
    }

    fun interface AttributeReader {
        fun read(attributes: Attributes?, name: String): String?
    }

    override fun handleTag(opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?) {
        tagHandler.handleTag(opening, tag, output, if (opening) currentAttributes(xmlReader) else null)
    }

    /** Nothing is kept between documents; kept for the editor's rebinds. */
    fun reset() = Unit

    private fun currentAttributes(xmlReader: XMLReader?): Attributes? = runCatching {
        val element = xmlReader!!.javaClass.getDeclaredField("theNewElement")
            .apply { isAccessible = true }.get(xmlReader)
        element.javaClass.getDeclaredField("theAtts").apply { isAccessible = true }.get(element) as Attributes
    }.getOrNull()

    companion object {
        val attributeReader = AttributeReader { attributes, name -> attributes?.getValue(name) }
    }
}
