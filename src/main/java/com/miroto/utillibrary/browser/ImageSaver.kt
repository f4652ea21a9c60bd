/*
 * Opens the image browser with Glide-backed loading and lets the user save an image after a long
 * press. showImageBrowser configures ImageBrowser with a long-click listener that opens a
 * bottom-sheet dialog. The dialog's store button starts a save pipeline: it works out a file
 * extension from the source string, downloads the source through Glide, copies the result into a
 * browser_save folder under the app's pictures directory and asks the media scanner to index it.
 * Success or failure ends in a short text message, and changing pages calls cancelToast.
 */
package com.miroto.utillibrary.browser

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentActivity
import app.viewer.PageSelectionListener
import app.viewer.ThumbnailShowCallback
import com.bumptech.glide.Glide
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.cancelToast
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.toFileName
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.utils.applyNavBarStyle
import com.miroto.utillibrary.browser.model.BrowserConfig
import io.reactivex.Observable
import java.io.File
import java.io.IOException

object ImageSaver {
    private fun showDownloadDialog(
        activity: FragmentActivity,
        view: ImageView,
        index: Int,
        url: String
    ) {
        // An exception thrown while building or showing the dialog is swallowed, so a failed long
        // press leaves the viewer as it was.
        try {
            val dialog = createDownloadDialog(activity, view, index, url)
            dialog.show()
            val decorView = dialog.window
            if (decorView == null) {
                return
            }
            // Clearing the sheet container's background lets the inflated layout's own background
            // show; design_bottom_sheet is a Material resource, which is why R here comes from
            // that library.
            decorView.findViewById<View?>(R.id.design_bottom_sheet)
                ?.setBackgroundResource(android.R.color.transparent)
        } catch (e: Exception) {
            // The dialog is optional; failures while showing it are ignored.
        }
    }

    private fun createDownloadDialog(
        activity: FragmentActivity,
        view: ImageView,
        index: Int,
        url: String
    ): BottomSheetDialog {
        val dialog = BottomSheetDialog(activity).applyNavBarStyle(activity)
        val dialogView = LayoutInflater.from(activity)
            .inflate(com.miroto.utillibrary.R.layout.dialog_picture_download, null, false)
        dialog.setContentView(dialogView)
        // The save runs asynchronously, so the dialog is dismissed at once rather than after the
        // file is written.
        findStoreButton(dialogView).setOnClickListener {
            savePicture(activity, view, index, url)
            dialog.dismiss()
        }
        findCancelButton(dialogView).setOnClickListener {
            dialog.dismiss()
        }
        return dialog
    }

    private fun findCancelButton(dialogView: View): AppCompatButton =
        dialogView.findViewById(com.miroto.utillibrary.R.id.btnCancel)

    private fun findStoreButton(dialogView: View): AppCompatButton =
        dialogView.findViewById(com.miroto.utillibrary.R.id.btnStore)

    private fun savePicture(
        activity: FragmentActivity,
        view: ImageView,
        index: Int,
        p: String
    ) {
        savePictureAsync(activity, view, index, p)
    }

    /**
     * CheckResult is suppressed because the returned Disposable is not kept, so nothing here can
     * cancel the save once it starts.
     */
    @SuppressLint("CheckResult")
    private fun savePictureAsync(
        activity: FragmentActivity,
        view: ImageView,
        index: Int,
        p: String
    ) {
        // map performs the blocking download and copy; any exception it throws, such as an
        // IOException or a failed Glide request, goes to onSaveError instead of onSaveSuccess.
        Observable.just(p)
            .map { saveImageFile(activity, p, it) }
            .iOToMain()
            .subscribe(::onSaveSuccess, ::onSaveError)
    }

    private fun onSaveSuccess(file: File) {
        showText("图片已保存")
    }

    private fun onSaveError(throwable: Throwable) {
        Log.error(throwable)
        showText("保存失败，请稍后重试")
    }

    private fun saveImageFile(activity: FragmentActivity, source: String, fileName: String): File {
        // When the external pictures directory is unavailable (null), a Pictures folder under
        // internal filesDir is used instead and created if it is missing.
        val directory = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(activity.filesDir, Environment.DIRECTORY_PICTURES).apply {
                if (!exists()) mkdirs()
            }
        // Takes everything from the last dot of the last path segment onward, ignoring any query
        // or fragment, for example "a/b.png" gives ".png". A segment with no dot gets ".jpg".
        val lastSegment = source.substringBefore('?').substringBefore('#').substringAfterLast('/')
        // lastIndexOf keeps only the final suffix, so archive.tar.gz gives ".gz"; a source ending
        // in a slash leaves an empty segment and falls back to ".jpg".
        val extension = lastSegment.lastIndexOf(".").takeIf { it >= 0 }?.let { index ->
            lastSegment.substring(index, lastSegment.length)
        } ?: ".jpg"

        val saveDirectory = File(directory, "browser_save")
        // mkdirs also creates missing parent folders; if it fails, the IOException ends the
        // pipeline in onSaveError.
        if (!saveDirectory.exists() && !saveDirectory.mkdirs()) {
            throw IOException("无法创建保存目录")
        }
        // The base name comes from toFileName applied to the full source, query string included,
        // with the extension appended.
        val file = File(saveDirectory, "${source.toFileName()}$extension")
        // An existing file at this path is removed first, because copyTo without its overwrite
        // flag throws when the target already exists.
        if (file.exists()) {
            file.delete()
        }
        return downloadPicture(activity, source, file).also {
            scanMedia(activity, it)
        }
    }

    private fun downloadPicture(activity: FragmentActivity, source: String, file: File): File {
        // submit().get() blocks the calling thread until Glide has fetched the file; a failed load
        // throws an exception, which the Observable turns into an error.
        val target = Glide.with(activity)
            .download(source)
            .submit()
            .get()
        // copyTo returns the destination file, which saveImageFile then passes to the media scan.
        return target.copyTo(file)
    }

    private fun scanMedia(activity: FragmentActivity, file: File) {
        // Requests a scan of the new file's absolute path; the MIME type and the completion
        // callback are left null.
        MediaScannerConnection.scanFile(activity, arrayOf(file.absolutePath), null, null)
    }

    /**
     * The start position is the index of image in images; if image is not in the list, indexOf
     * gives -1 and that value is passed on unchanged.
     */
    fun showImageBrowser(context: Context, image: String, images: java.util.ArrayList<String>) {
        ImageBrowser
            .create(context)
            .setPosition(images.indexOf(image))
            .setImageEngine { ctx: Context, url: String, imageView: ImageView ->
                loadImageInto(ctx, url, imageView)
            }
            .setImageList(images)
            .setIndicatorType(BrowserConfig.IndicatorType.INDICATOR_NUMBER)
            .setOnLongClickListener(LongClickSaveListener())
            .setOnPageChangeListener(PageSelectedListener())
            .setTransformType(BrowserConfig.TransformType.TRANSFORM_DEPTH_PAGE)
            .setScreenOrientation(BrowserConfig.ScreenOrientation.SCREEN_ORIENTATION_PORTRAIT)
            .show(null)
    }

    private fun loadImageInto(ctx: Context, url: String, imageView: ImageView) {
        Glide.with(ctx).load(url).into(imageView)
    }

    /**
     * Long-press callback whose only action is opening the save dialog for the pressed image.
     */
    class LongClickSaveListener : ThumbnailShowCallback {
        override fun onShowImage(
            activity: FragmentActivity,
            view: ImageView,
            index: Int,
            p: String
        ) {
            showDownloadDialog(activity, view, index, p)
        }
    }

    /**
     * Cancels any toast still showing, such as a save result, whenever another page is selected.
     */
    class PageSelectedListener : PageSelectionListener {
        override fun onPageSelected(position: Int) {
            cancelToast()
        }
    }
}
