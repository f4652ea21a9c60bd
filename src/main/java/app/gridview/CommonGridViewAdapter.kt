/*
 * Backs a grid of icon tiles with a list of GridViewItem entries, inflating the given layout and
 * caching child lookups in a ViewHolder kept in each view's tag. getView picks an icon binder: one
 * particular drawable is played as an animated GIF with its label hidden, every other one is shown
 * as a static image. It then sets the label and the badge, and attaches a throttled click that
 * runs the item's callback.
 */
package app.gridview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalvazo.diary.R
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.widget.BGABadgeFrameLayout
import com.miroto.utillibrary.view.MyHighLightLinearLayout

class CommonGridViewAdapter(
    private val context: Context,
    private var mItems: List<GridViewItem>,
    private val layoutRes: Int
) : BaseAdapter(), AdapterView.OnItemClickListener {

    data class GridViewItem(
        val key: String,
        val name: String,
        val source: Int,
        var bgaMsg: String,
        val showDotBadge: Boolean = false,
        val callback: () -> Unit
    )

    data class ViewHolder(
        var icon: ImageView? = null,
        var name: TextView? = null,
        var bga: BGABadgeFrameLayout? = null,
        var container: MyHighLightLinearLayout? = null
    )

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // 可空实现，点击由View回调处理
    }

    /**
     * This only replaces the list reference and sends no change notification, so the grid shows
     * the new items the next time it queries the adapter.
     */
    fun setData(data: List<GridViewItem>) {
        mItems = data
    }

    override fun getCount(): Int = mItems.size

    override fun getItem(position: Int): Any = mItems[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View

        // Only a fresh inflation runs findViewById. The else branch casts tag, so it relies on
        // every convertView having been built by this branch.
        if (convertView == null) {
            holder = ViewHolder()
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
            holder.icon = view.findViewById(R.id.iv_icon)
            holder.name = view.findViewById(R.id.tv_name)
            holder.bga = view.findViewById(R.id.fl_bga_msg)
            holder.container = view.findViewById(R.id.mll_container)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        val item = mItems[position]

        // Each binder resets visibility, size and image on every bind, because a recycled view may
        // last have shown the other kind of item.
        if (item.source == R.mipmap.btn_jww) {
            bindGifIcon(holder, item)
        } else {
            bindStaticIcon(holder, item)
        }

        holder.name?.text = item.name
        // A non-empty text wins over the dot flag. The else branch clears any badge left from the
        // item a recycled view showed before.
        when {
            item.bgaMsg.isNotEmpty() -> holder.bga?.showTextBadge(item.bgaMsg)
            item.showDotBadge -> holder.bga?.showCirclePointBadge()
            else -> holder.bga?.hiddenBadge()
        }

        // The listener is replaced on every bind, so a recycled tile runs the current item's
        // callback rather than an earlier one.
        holder.container?.setThrottledClick { invokeCallback(item, this) }

        return view
    }

    private fun bindGifIcon(holder: ViewHolder, item: GridViewItem) {
        holder.name?.visibility = View.GONE
        holder.icon?.let { icon ->
            val sizePx = dpToPx(72f)
            icon.layoutParams.apply {
                if (width != sizePx || height != sizePx) {
                    width = sizePx
                    height = sizePx
                    icon.layoutParams = this
                }
            }
            icon.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(icon).asGif().load(item.source).into(icon)
        }
    }

    private fun bindStaticIcon(holder: ViewHolder, item: GridViewItem) {
        holder.name?.visibility = View.VISIBLE
        holder.icon?.let { icon ->
            Glide.with(icon).clear(icon)
            // Only the common-usage layout fixes icons at 40 dp; other layouts let the icon wrap
            // its drawable. The size check also undoes a 72 dp size left by a GIF tile.
            val size = if (layoutRes == R.layout.item_common_usage_grid) dpToPx(40f) else ViewGroup.LayoutParams.WRAP_CONTENT
            icon.layoutParams.apply {
                if (width != size || height != size) {
                    width = size
                    height = size
                    icon.layoutParams = this
                }
            }
            icon.scaleType = ImageView.ScaleType.FIT_CENTER
            icon.setImageResource(item.source)
        }
    }

    /**
     * Rounds to the nearest pixel: 40 dp at density 2.75 is 110, plus 0.5 gives 110.5, which
     * truncates to 110.
     */
    private fun dpToPx(dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    private fun invokeCallback(item: GridViewItem, view: MyHighLightLinearLayout) {
        item.callback()
    }
}
