/*
 * Shows love records as rows with a method title and a time string, each with a delete button. The
 * adapter keeps its own mutable copy of the records. Row clicks and delete clicks go to the two
 * callbacks with the record and its position, and replaceItems swaps in a new list. Nothing here
 * removes a row on delete, so the list changes only through replaceItems.
 */
package com.jalvazo.mooda.period.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.mooda.R
import com.jalvazo.mooda.period.PeriodLoveDetail
import com.jalvazo.mooda.period.PeriodLoveMethods
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.utils.FontUtils

/**
 * 爱爱记录列表，展示行为与发生时间,并提供删除按钮。
 */
class LoveRecordAdapter(
    details: List<PeriodLoveDetail>,
    private val typeface: Typeface?,
    private val onClick: (PeriodLoveDetail, Int) -> Unit,
    private val onDelete: (PeriodLoveDetail, Int) -> Unit
) : RecyclerView.Adapter<LoveRecordAdapter.ViewHolder>() {

    /**
     * A separate list, so changes to the caller's list do not reach the adapter; the initial list
     * keeps its given order, and only replaceItems sorts.
     */
    private val details = details.toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_period_love_record, parent, false)
        return ViewHolder(view, typeface)
    }

    override fun getItemCount(): Int = details.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = details[position]
        holder.bind(item)
        holder.itemView.setThrottledClick {
            // The record is the one captured at bind time, while the position is read at click
            // time.
            onClick(item, holder.bindingAdapterPosition)
        }
        holder.deleteView.setThrottledClick {
            onDelete(item, holder.bindingAdapterPosition)
        }
    }

    /**
     * 用最新数据覆盖列表，供外部刷新调用。
     */
    fun replaceItems(newItems: List<PeriodLoveDetail>) {
        details.clear()
        // Contents are replaced in place, sorted by time. notifyDataSetChanged then rebinds every
        // row, since no per-item diff is computed.
        details.addAll(newItems.sorted())
        notifyDataSetChanged()
    }

    /**
     * 列表项 ViewHolder，负责呈现文案并提供删除按钮。
     */
    class ViewHolder(itemView: View, typeface: Typeface?) : RecyclerView.ViewHolder(itemView) {

        private val methodView: TextView = itemView.findViewById(R.id.tv_method)
        private val timeView: TextView = itemView.findViewById(R.id.tv_time)
        val deleteView: View = itemView.findViewById(R.id.iv_delete)

        init {
            // Both text views share the given typeface, or the FontUtils fallback when none is
            // given.
            val tf = typeface ?: FontUtils.getTypeface(itemView.context)
            methodView.typeface = tf
            timeView.typeface = tf
        }

        /**
         * 绑定记录的行为与时间信息。
         */
        fun bind(item: PeriodLoveDetail) {
            // The title is looked up from the stored method value rather than kept on the record.
            methodView.text = PeriodLoveMethods.getMethodTitle(item.loveMethodValue)
            timeView.text = item.toTimeString()
        }
    }
}
