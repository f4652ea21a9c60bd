/*
 * RecyclerView asks getItemCount for the row count and calls onBindViewHolder for each position,
 * which looks the item up in data and hands it to bindData.
 */
package app.mood.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miroto.utillibrary.provider.RecyclerViewHolder

/** A one-layout list: each item of [data] is bound into a view of [layoutId]. */
abstract class BaseRecyclerAdapter<T>(private val layoutId: Int) : RecyclerView.Adapter<RecyclerViewHolder>() {
    /**
     * Assigning or editing this list does not notify RecyclerView; callers must call a notify
     * method afterwards.
     */
    var data: MutableList<T> = mutableListOf()

    abstract fun bindData(holder: RecyclerViewHolder, data: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecyclerViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) = bindData(holder, data[position])

    override fun getItemCount() = data.size
}
