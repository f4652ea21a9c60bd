package com.jalvazo.time.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.miroto.utillibrary.util.StorageDirs
import java.io.File
import java.io.FileOutputStream

object HomeNavigator {
    /**
     * Draws [view] into one JPEG among the app's images (which the file provider shares) and hands its content Uri to [callback]. A RecyclerView
     * is drawn whole: every row of its adapter is bound and stacked, not only the rows on screen.
     */
    fun captureView(activity: Activity, view: View, callback: (Boolean, Uri?) -> Unit) {
        val bitmap = if (view is RecyclerView) drawRows(view) else drawView(view)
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
    private fun drawRows(list: RecyclerView): Bitmap? {
        val adapter = list.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return null
        if (list.width <= 0 || adapter.itemCount == 0) return null
        val widthSpec = View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val rows = (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            holder.itemView.measure(widthSpec, heightSpec)
            holder.itemView.layout(0, 0, holder.itemView.measuredWidth, holder.itemView.measuredHeight)
            holder.itemView
        }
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
