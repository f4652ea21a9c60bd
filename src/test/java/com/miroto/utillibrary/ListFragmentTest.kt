/*
 * Tests a ListFragment subclass whose control serves fixed pages. Attaching the fragment fills the
 * adapter with page 1, and loadMore appends page 2 after it and advances indexPage to 2. TextItem
 * writes its string into text1 of the platform's one-line list layout. PagedControl answers each
 * page with two rows named after the page number.
 */
package com.miroto.utillibrary

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.miroto.utillibrary.recyclerview.complex.ListControl
import com.miroto.utillibrary.recyclerview.complex.ListFragment
import com.miroto.utillibrary.recyclerview.complex.adapter.BaseCommonAdapter
import com.miroto.utillibrary.recyclerview.complex.holder.CommonViewHolder
import listitem.ListItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListFragmentTest {
    class TextItem(override val data: String) : ListItem {
        override fun viewType(position: Int, data: Any?, list: List<ListItem>) = android.R.layout.simple_list_item_1

        override fun bind(
            adapter: BaseCommonAdapter<*>, holder: CommonViewHolder, data: Any?, position: Int,
            list: List<ListItem>, payloads: MutableList<Any>
        ) {
            holder.getView<TextView>(android.R.id.text1)?.text = data as String
        }
    }

    /** Two pages of two rows each. */
    class PagedControl(fragment: ListFragment) : ListControl(fragment) {
        override val id: Any? get() = null

        override fun loadPage(page: Int) {
            // hasMore is page < 2. For page 1 that gives true, and for page 2 it gives false,
            // marking page 2 as the last.
            onPageLoaded(page, listOf(TextItem("p$page-1"), TextItem("p$page-2")), hasMore = page < 2)
        }
    }

    class PagedFragment : ListFragment() {
        override fun createControl() = PagedControl(this)
        override fun shouldAddFlag() = false
        fun control() = dataControl!!
    }

    @Test
    fun loadsFirstPageThenAppendsNext() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PagedFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Idling the main looper runs any work the fragment posted while attaching, before the
        // adapter's snapshot is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("p1-1", "p1-2"), fragment.getAdapter().getDataSnapshot().map { it.data })

        fragment.control().loadMore()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("p1-1", "p1-2", "p2-1", "p2-2"), fragment.getAdapter().getDataSnapshot().map { it.data })
        assertEquals(2, fragment.control().indexPage)
    }
}
