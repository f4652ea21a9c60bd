package listitem

import com.miroto.utillibrary.recyclerview.complex.adapter.BaseCommonAdapter
import com.miroto.utillibrary.recyclerview.complex.holder.CommonViewHolder

/** One row of a list: its data, the layout that shows it and how the data is bound. */
interface ListItem {
    val data: Any?

    /** Identity of the row across reloads; rows with the same key are the same row. */
    fun key(data: Any?): Any? = data

    /** The layout resource of the row; the adapter uses it as the view type. */
    fun viewType(position: Int, data: Any?, list: List<ListItem>): Int

    fun isBindable(item: ListItem, list: List<ListItem>): Boolean = true

    fun bind(
        adapter: BaseCommonAdapter<*>,
        holder: CommonViewHolder,
        data: Any?,
        position: Int,
        list: List<ListItem>,
        payloads: MutableList<Any>
    )
}
