package com.jalvazo.time.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.R
import com.bumptech.glide.request.Request
import com.miroto.utillibrary.util.StorageDirs
import java.io.File
import java.io.FileOutputStream

object HomeNavigator {
    /**
     * Draws [view] into one JPEG among the app's images (which the file provider shares) and hands its content Uri to [callback]. A RecyclerView
     * is drawn whole: every row of its adapter is bound and stacked, not only the rows on screen.
     */
    fun captureView(activity: Activity, view: View, callback: (Boolean, Uri?) -> Unit) {
        if (view !is RecyclerView) return save(activity, drawView(view), callback)
        val rows = bindRows(view) ?: return callback(false, null)
        // Glide loads a fresh row's picture once the picture has its size (on a pre-draw) and hands
        // it over later on the main thread: the rows are drawn when none of their loads still runs.
        val images = rows.flatMap { it.allViews.filterIsInstance<ImageView>().toList() }
        images.forEach { it.viewTreeObserver.dispatchOnPreDraw() }
        whenLoaded(view, images) { save(activity, drawRows(view, rows), callback) }
    }

    private fun whenLoaded(view: View, images: List<ImageView>, then: () -> Unit) {
        if (images.none { (it.getTag(R.id.glide_custom_view_target_tag) as? Request)?.isRunning == true }) then()
        else view.postDelayed({ whenLoaded(view, images, then) }, 50)
    }

    private fun save(activity: Activity, bitmap: Bitmap?, callback: (Boolean, Uri?) -> Unit) {
        if (bitmap == null) {
            callback(false, null)
            return
        }
        val file = File(StorageDirs.dirFile(activity, "images"), "share_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        callback(true, FileProvider.getUriForFile(activity, "${activity.packageName}.fileProvider", file))
    }

    private fun drawView(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindRows(list: RecyclerView): List<View>? {
        val adapter = list.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return null
        if (list.width <= 0 || adapter.itemCount == 0) return null
        val widthSpec = View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            holder.itemView.measure(widthSpec, heightSpec)
            holder.itemView.layout(0, 0, holder.itemView.measuredWidth, holder.itemView.measuredHeight)
            holder.itemView
        }
    }

    private fun drawRows(list: RecyclerView, rows: List<View>): Bitmap? {
        val height = rows.sumOf { it.measuredHeight }
        if (height <= 0) return null
        val bitmap = Bitmap.createBitmap(list.width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        (list.background)?.let { it.setBounds(0, 0, list.width, height); it.draw(canvas) }
        for (row in rows) {
            row.draw(canvas)
            canvas.translate(0f, row.measuredHeight.toFloat())
        }
        return bitmap
    }
}
