/*
 * Shows one mood icon per row, where each string is a drawable resource name, and reports the
 * chosen icon's resource id and row position to the optional listener.
 */
package app.mood.adapter

import android.view.View
import android.content.Context
import android.widget.ImageView
import com.jalvazo.mooda.R
import com.miroto.utillibrary.provider.RecyclerViewHolder

/**
 * 情绪适配器
 */
class MoodIconAdapter(private val mContext: Context,private val listener: OnMoodIconClickListener?) :
    BaseRecyclerAdapter<String>(R.layout.item_mood) {

    override fun bindData(holder: RecyclerViewHolder, data: String) {
        // getIdentifier returns 0 for an unknown name, and that 0 is also the id the click
        // reports.
        val drawable = mContext.resources.getIdentifier(data, "drawable", mContext.packageName)
        (holder.getView<View>(R.id.iv_mood) as ImageView).setImageResource(drawable)
        holder.itemView.setOnClickListener {
            listener?.onMoodIconSelected(holder.layoutPosition, drawable)
        }
    }

    interface OnMoodIconClickListener {
        fun onMoodIconSelected(index: Int, resId: Int)
    }

}
