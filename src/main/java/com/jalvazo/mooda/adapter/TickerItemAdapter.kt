/*
 * Loads each string item into an image through Glide. Strings starting with "http" or "file" go
 * through MoodaController.resolveLivePhotoSource. Any other string is treated as a built-in
 * resource name and resolved by BuiltinResourceUtils. Failed loads show ic_err_mood. Every bind
 * also hides the handle button and stops any shake left on the recycled view.
 */
package com.jalvazo.mooda.adapter

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvazo.mooda.R
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.utils.BuiltinResourceUtils

class TickerItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_ticker_item) {

    var currentIndex: Int = 0

    override fun convert(holder: BaseViewHolder, item: String) {
        val request = when {
            item.startsWith("http") || item.startsWith("file") -> {
                Glide.with(context)
                    .load(MoodaController.resolveLivePhotoSource(item))
            }

            else -> {
                Glide.with(context)
                    .load(BuiltinResourceUtils.getResourceId(context, item))
                    .signature(ObjectKey("builtin:$item"))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            }
        }.error(R.drawable.ic_err_mood)

        request.into(holder.getView<ImageView>(R.id.img_mood))

        holder.getView<ImageView>(R.id.btn_handle_mood).visibility = View.GONE
        // The shake animator is read from the view's shake_animator_tag, so a recycled view would
        // otherwise keep wobbling.
        stopShake(holder.itemView)

    }

    /**
     * 停止抖动动画，恢复原状
     */
    private fun stopShake(view: View) {
        (view.getTag(R.id.shake_animator_tag) as? ObjectAnimator)?.cancel()
        // Cancelling leaves the view at whatever angle the animation had reached, so the rotation
        // is reset explicitly.
        view.rotation = 0f
    }

}
