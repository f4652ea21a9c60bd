package app.mood.adapter

import com.miroto.utillibrary.provider.RecyclerViewHolder

/** Binds one kind of row, inflated from [layoutId], of a list of several kinds. */
abstract class BaseItemProvider<T>(val layoutId: Int) {
    abstract fun convert(holder: RecyclerViewHolder, data: T)
}
