/*
 * Binds each colour string in the list to a swatch row. The string is parsed into a colour and
 * painted into a swatch drawable on the row's image, and a click reports the row and the same
 * string to the optional listener.
 */
package app.mood.adapter

import android.view.View
import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.jalvazo.mooda.R
import com.miroto.mumulibrary.extentions.getDrawable
import com.miroto.mumulibrary.utils.ColorUtils
import com.miroto.utillibrary.provider.RecyclerViewHolder
import com.miroto.utillibrary.view.ColorSwatchDrawable

class ColorAdapter(private val context: Context,private val listener: OnColorClickListener?) :
    BaseRecyclerAdapter<String>(R.layout.item_colors) {

    override fun bindData(holder: RecyclerViewHolder, data: String) {
        val drawable = getDrawable(R.drawable.color_picker_swatch)
        // color_1 is passed as the fallback colour to parseColor.
        val csd = ColorUtils.parseColor(
            data,
            ContextCompat.getColor(context, R.color.color_1)
        )
        val rd = ColorSwatchDrawable(arrayOf(drawable), csd)
        (holder.getView<View>(R.id.iv_color) as ImageView).setImageDrawable(rd)
        holder.itemView.setOnClickListener {
            // layoutPosition is read at click time, so it reflects moves since binding; with no
            // listener the click does nothing.
            listener?.onColorSelected(holder.layoutPosition, data)
        }
    }

    interface OnColorClickListener {
        fun onColorSelected(index: Int, color: String)
    }

}
