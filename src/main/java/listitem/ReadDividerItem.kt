package listitem

import com.miroto.utillibrary.R
import com.miroto.utillibrary.recyclerview.complex.adapter.BaseCommonAdapter
import com.miroto.utillibrary.recyclerview.complex.holder.CommonViewHolder

/** The "read up to here" line put above the rows that a refresh brings in. */
class ReadDividerItem : ListItem {
    override val data: Any = this

    override fun viewType(position: Int, data: Any?, list: List<ListItem>): Int = R.layout.item_read_notify

    override fun bind(
        adapter: BaseCommonAdapter<*>,
        holder: CommonViewHolder,
        data: Any?,
        position: Int,
        list: List<ListItem>,
        payloads: MutableList<Any>
    ) {
    }
}
