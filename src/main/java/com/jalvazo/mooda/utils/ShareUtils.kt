/*
 * Turns a view into a PNG file in the app's images folder and shares it by content URI, called in
 * the order viewToBitmap, saveBitmap, shareImage.
 */
package com.jalvazo.mooda.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import com.miroto.utillibrary.util.StorageDirs
import java.io.File
import java.io.FileOutputStream

/** Snapshot of a view, saved as a PNG and handed to the system share sheet. */
object ShareUtils {
    fun viewToBitmap(view: View): Bitmap {
        // At least 1×1, since Bitmap.createBitmap throws for a zero width or height, as a view not
        // yet laid out has.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    fun saveBitmap(bitmap: Bitmap, context: Context): Uri {
        val file = File(StorageDirs.dirFile(context, "images"), "mood_share_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match a FileProvider declared as the package name plus
        // ".fileProvider".
        return FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", file)
    }

    fun shareImage(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the app picked in the share sheet read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, null))
    }
}
