/*
 * Test helpers shared by the activity tests: a fake media provider that keeps its rows in a static
 * list backed by real files, a helper that builds a motion photo through LivePhotoConverter, and
 * utilities that drive Compose from a test. FakeMediaProvider.install must run before addImage so
 * that resolver calls on MediaStore URIs reach the fake. Tests then read FakeMediaProvider.rows to
 * check what an activity saved. waitUntil pumps the main looper and Compose layout, so that
 * semanticsNodes, isLabelled and click see the current UI.
 */
package com.miroto.camera

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.miroto.camera.livephoto.LivePhotoConversionRequest
import com.miroto.camera.livephoto.LivePhotoConverter
import java.io.File
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** In-memory media store: each row is a real file, so streams and DATA paths work. */
class FakeMediaProvider : ContentProvider() {
    /**
     * One stored item: values holds the inserted columns plus any later updates, while file holds
     * the bytes that streams read and write.
     */
    class Row(val id: Long, val collection: Uri, val values: ContentValues, val file: File)

    override fun onCreate() = true

    /**
     * Any URI with a path segment named video maps to the video collection; every other URI,
     * unknown ones included, falls back to the image collection.
     */
    private fun collectionOf(uri: Uri): Uri =
        if (uri.pathSegments.contains("video")) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    /**
     * Resolves an item URI by its trailing numeric id; a collection URI, a non-numeric tail or an
     * unknown id gives null.
     */
    private fun rowOf(uri: Uri): Row? = uri.lastPathSegment?.toLongOrNull()?.let { id -> rows.firstOrNull { it.id == id } }

    /**
     * A URI naming a stored row returns that single row, otherwise every row in the URI's
     * collection; selection, its arguments and sort order are ignored, so rows come back in
     * insertion order.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val matching = rowOf(uri)?.let { listOf(it) } ?: rows.filter { it.collection == collectionOf(uri) }
        // With no projection, only the id and file path columns are returned.
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)
        return MatrixCursor(columns).apply {
            matching.forEach { row ->
                addRow(columns.map { column ->
                    when (column) {
                        MediaStore.MediaColumns._ID -> row.id
                        MediaStore.MediaColumns.DATA -> row.file.absolutePath
                        // SIZE, DATA and DATE_MODIFIED are read from the file itself, so they
                        // follow whatever was written to it; DATE_MODIFIED is in whole seconds, so
                        // a lastModified of 5_500 ms reads as 5. Any other column comes from
                        // values and is null when it was never set.
                        MediaStore.MediaColumns.SIZE -> row.file.length()
                        MediaStore.MediaColumns.DATE_MODIFIED -> row.file.lastModified() / 1000
                        else -> row.values.get(column)
                    }
                })
            }
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Ids count up from 1 after install clears the list; delete never removes a row, so size
        // plus one stays unique.
        val id = rows.size + 1L
        // An empty file is created at once, so openFile and the SIZE column work before anything
        // is written.
        val file = File(context!!.filesDir, "fake_media/$id").apply { parentFile?.mkdirs(); createNewFile() }
        rows += Row(id, collectionOf(uri), ContentValues(values), file)
        return ContentUris.withAppendedId(collectionOf(uri), id)
    }

    /**
     * Throws on a URI that names no row; the mode string, such as "w" or "r", is turned into open
     * flags.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(rowOf(uri)!!.file, ParcelFileDescriptor.parseMode(mode))

    /**
     * Merges the new values into the row, returning 1 for a known id and 0 for anything else,
     * collection URIs included.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val row = rowOf(uri) ?: return 0
        values?.let(row.values::putAll)
        return 1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    /**
     * The MIME type is whatever the insert stored, and null for an unknown id.
     */
    override fun getType(uri: Uri): String? = rowOf(uri)?.values?.getAsString(MediaStore.MediaColumns.MIME_TYPE)

    companion object {
        // Lives in the companion, so it is shared by every provider instance and outlives each
        // test until install clears it.
        val rows = mutableListOf<Row>()

        // Clears earlier rows and registers the provider under the MediaStore authority; call it
        // at the start of each test, before addImage.
        fun install() {
            rows.clear()
            Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        }

        /** Writes a JPEG of the given size and colour (or copies content) and adds it to the image collection. */
        fun addImage(context: Context, name: String, width: Int, height: Int, color: Int = Color.BLUE, content: File? = null): Uri {
            val uri = context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.WIDTH, width)
                    put(MediaStore.MediaColumns.HEIGHT, height)
                }
            )!!
            // When content is given, its bytes are copied unchanged, so a motion photo's embedded
            // data survives; width and height are then only the stored column values.
            context.contentResolver.openOutputStream(uri)!!.use { out ->
                if (content != null) content.inputStream().use { it.copyTo(out) }
                else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                    .compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            return uri
        }
    }
}

/** A Xiaomi motion photo that LivePhotoConverter writes from a 64x48 red cover and the clip's bytes. */
fun writeLivePhoto(dir: File, clip: ByteArray): File = runBlocking {
    // Files keep fixed names inside dir, so each call overwrites the cover, clip and output left
    // there by an earlier call.
    val cover = File(dir.apply { mkdirs() }, "cover.png")
    cover.outputStream().use { out ->
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, out)
    }
    val video = File(dir, "clip.mp4").apply { writeBytes(clip) }
    // Returns the converter's output file and blocks the caller until the conversion finishes.
    LivePhotoConverter.convert(
        LivePhotoConversionRequest(videoFileHandle = video, outputFileHandle = File(dir, "live.jpg"), coverImage = cover, manufacturerName = "Xiaomi")
    ).outputFile
}

/**
 * Runs the main looper, lays the activity's Compose content out (Robolectric draws no frames, which
 * is where Compose would) and lets background work go on, until condition holds.
 */
fun Activity.waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
    // The deadline is wall-clock time, not looper time, so background threads get real time to
    // work.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Advances the paused main looper by one 16 ms step, running posted work and any delayed
        // tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        // Layout is skipped once the activity is finishing.
        if (!isFinishing) window.decorView.findComposeRoot()?.measureAndLayoutForTest()
        // The condition is checked only after one pass, so even a condition that already holds
        // costs one 16 ms step.
        if (condition()) return
        // Throws IllegalStateException with this message once the deadline has passed.
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(5)
    }
}

/**
 * Depth-first search that returns the first ViewRootForTest it finds, or null when the tree holds
 * no Compose content.
 */
private fun View.findComposeRoot(): ViewRootForTest? = this as? ViewRootForTest
    ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findComposeRoot() } }

/**
 * Throws if the window has no Compose root. Merging folds child text into clickable parents, so a
 * button's label appears on its clickable node.
 */
fun Activity.semanticsNodes(): List<SemanticsNode> =
    window.decorView.findComposeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

/**
 * Matches exact strings only: a description list that contains label, or a text entry equal to it.
 * Partial text does not match.
 */
fun SemanticsNode.isLabelled(label: String): Boolean =
    config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true ||
        config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true

fun SemanticsNode.click() {
    // Throws if the node has no click action.
    config[SemanticsActions.OnClick].action!!.invoke()
}
