/*
 * Runs the resource sniffer end to end. A local HTML page loads in ResourceSnifferActivity's
 * WebView and its markup goes to the JavaScript bridge. SnifferResourceListActivity selects and
 * downloads entries, and ResourceArchiveActivity turns the downloads into archives made by
 * ResourceArchivePackage. SnifferResourceStore is shared and cleared before each test, and started
 * activities are taken from shadows and built by hand. Background jobs report through the main
 * looper, so waitFor and rows idle it before reading; archive contents are checked by loading a
 * manifest and extracting it with buildPasswordArchive.
 */
package com.jalvazo.diary.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.diary.R
import com.jalvazo.diary.StartHarness.runUntil
import com.jalvazo.diary.activity.sniffer.ResourceKind
import com.jalvazo.diary.activity.sniffer.SnifferJavascriptBridge
import com.jalvazo.diary.activity.sniffer.SnifferResource
import com.jalvazo.diary.activity.sniffer.SnifferResourceStore
import com.jalvazo.diary.archive.ResourceArchivePackage
import com.jalvazo.diary.archive.ResourceArchivePackage.CreateOptions
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SnifferJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SnifferResourceStore.clear()
    }

    /** Runs the main looper until [value] answers (background jobs post their results to it). */
    private fun <T> waitFor(value: () -> T?): T {
        // 500 tries with 10 ms sleeps give about five seconds, plus idling time, before the test
        // fails.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // Only null keeps waiting: any other answer, including false or an empty list, is
            // returned at once.
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun rows(activity: Activity, id: Int): List<View> {
        val recycler = activity.findViewById<RecyclerView>(id)
        shadowOf(Looper.getMainLooper()).idle()
        // Every row must be laid out, since an unbound position gives null and the !! throws.
        return (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun confirmLatestDialog(text: String? = null) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The text goes into the first EditText found depth-first in the dialog's window.
        if (text != null) editText(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Selects every stored resource in the sniffer's list and downloads them to the archive screen. */
    private fun downloadAll(): ResourceArchiveActivity {
        val list = Robolectric.buildActivity(SnifferResourceListActivity::class.java).setup().get()
        // Tapping a row selects it, so every stored resource is selected before the download.
        rows(list, R.id.sniffer_list_recycler).forEach { it.performClick() }
        list.findViewById<View>(R.id.sniffer_list_download).performClick()
        // The archive screen is started only after the download's background work, hence the wait
        // for its intent.
        return Robolectric.buildActivity(ResourceArchiveActivity::class.java, waitFor { shadowOf(list).nextStartedActivity }).setup().get()
    }

    private fun editText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    @Test
    fun snifferFindsTheLinksOfALocalPageAndSavesOneIntoAnArchive() {
        val site = File(app.cacheDir, "site").apply { mkdirs() }
        // 3000 generated bytes, so the extracted copy can be compared byte for byte.
        val photo = File(site, "cat.png").apply { writeBytes(ByteArray(3000) { (it * 7).toByte() }) }
        File(site, "clip.mp4").writeBytes(ByteArray(10))
        val page = File(site, "page.html").apply {
            writeText("""<html><body><img src="cat.png" alt="A cat"><video src="clip.mp4"></video><a href="next.html">next</a></body></html>""")
        }
        val pageUrl = Uri.fromFile(page).toString()
        val sniffer = Robolectric.buildActivity(ResourceSnifferActivity::class.java).setup().get()
        val web = shadowOf(sniffer.findViewById<WebView>(R.id.sniffer_webview))
        // Makes the shadow WebView run its client's page callbacks on a load, so the page's finish
        // sends the scan script.
        web.performSuccessfulPageLoadClientCallbacks()

        // The start page's first tile asks for an address; the page loads and its finish runs the
        // scan script, which hands the page's markup to the bridge.
        rows(sniffer, R.id.sniffer_start_recycler)[0].performClick()
        confirmLatestDialog(pageUrl)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(pageUrl, web.lastLoadedUrl)
        assertTrue(web.lastEvaluatedJavascript.contains("onResourceDetected"))
        (web.getJavascriptInterface(ResourceSnifferActivity.BRIDGE_NAME) as SnifferJavascriptBridge)
            .onResourceDetected(page.readText())
        // Two resources, the image and the video; the link to next.html is not counted.
        assertEquals("2", sniffer.findViewById<TextView>(R.id.sniffer_bottom_resource_count).text.toString())

        sniffer.findViewById<View>(R.id.sniffer_bottom_count_chip).performClick()
        val list = Robolectric.buildActivity(SnifferResourceListActivity::class.java, shadowOf(sniffer).nextStartedActivity)
            .setup().get()
        assertEquals(listOf("cat.png", "clip.mp4"), list.shownResources.map { Uri.parse(it.url).lastPathSegment })
        // Only the first row, cat.png, is selected.
        rows(list, R.id.sniffer_list_recycler)[0].performClick()
        list.findViewById<View>(R.id.sniffer_list_download).performClick()

        val archiveIntent = waitFor { shadowOf(list).nextStartedActivity }
        val archiveScreen = Robolectric.buildActivity(ResourceArchiveActivity::class.java, archiveIntent).setup().get()
        confirmLatestDialog()
        // singleOrNull answers null while there is no archive yet, so the wait lasts until exactly
        // one is listed.
        val summary = waitFor { ResourceArchivePackage.listArchives(app).singleOrNull() }
        val manifest = ResourceArchivePackage.loadManifest(summary.file)
        assertEquals(listOf("cat.png"), manifest.items.map { it.name })
        val extracted = ResourceArchivePackage.buildPasswordArchive(app, manifest, "", null)
        assertArrayEquals(photo.readBytes(), File(extracted, manifest.items[0].path).readBytes())
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("已归档") } }
        // With the create dialog's defaults, the sniffer's downloaded copy is removed once
        // archived.
        assertEquals(emptyList<String>(), File(app.cacheDir, "sniffer_downloads").list()!!.toList())
        val row = rows(archiveScreen, R.id.resource_archive_recycler).single()
        assertEquals(summary.name, row.findViewById<TextView>(R.id.item_archive_title).text.toString())
    }

    @Test
    fun archivingKeepsTheSniffersCopiesOnlyWhenTheCleanupBoxIsUnticked() {
        val downloads = File(app.cacheDir, "sniffer_downloads")
        // Each call replaces the store with one resource for a new file holding its own name, then
        // downloads it to a fresh archive screen.
        val download = { name: String ->
            SnifferResourceStore.clear()
            SnifferResourceStore.add(SnifferResource(Uri.fromFile(File(app.cacheDir, name).apply { writeText(name) }).toString(), kind = ResourceKind.UNKNOWN))
            downloadAll()
        }
        download("a.txt")
        val create = ShadowDialog.getLatestDialog() as AlertDialog
        // Unticking cleanup is what keeps a.txt in the downloads folder below.
        create.findViewById<CheckBox>(R.id.archive_create_cleanup)!!.isChecked = false
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("已归档") } }
        assertEquals(listOf("a.txt"), downloads.list()!!.toList())

        // The next download's create dialog is cancelled and the archive tapped: the copy is appended, then deleted.
        val screen = download("b.txt")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        rows(screen, R.id.resource_archive_recycler).single().performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("已添加") } }
        // a.txt remains from the first archive, while b.txt's copy was deleted after being
        // appended.
        assertEquals(listOf("a.txt"), downloads.list()!!.toList())
        val manifest = ResourceArchivePackage.loadManifest(ResourceArchivePackage.listArchives(app).single().file)
        val extracted = ResourceArchivePackage.buildPasswordArchive(app, manifest, "", null)
        // Each item's extracted file holds its own name, so this checks both content and order.
        assertEquals(listOf("a.txt", "b.txt"), manifest.items.map { File(extracted, it.path).readText() })
    }

    @Test
    fun archiveScreenListsAnArchiveAndOpensItWithItsPassword() {
        val files = listOf("a.txt" to 500, "b.bin" to 20).map { (name, size) ->
            File(app.cacheDir, name).apply { writeBytes(ByteArray(size) { it.toByte() }) }
        }
        ResourceArchivePackage.createArchive(
            app, CreateOptions("trip", cleanupOriginals = false, password = "secret"), files.map { Uri.fromFile(it) }
        )
        val screen = Robolectric.buildActivity(ResourceArchiveActivity::class.java).setup().get()
        val archiveRow = rows(screen, R.id.resource_archive_recycler).single()
        assertEquals("trip", archiveRow.findViewById<TextView>(R.id.item_archive_title).text.toString())

        archiveRow.performClick()
        confirmLatestDialog("wrong")
        waitFor { ShadowToast.getTextOfLatestToast() }
        // A wrong password leaves the list at the archive's single row.
        assertEquals(1, rows(screen, R.id.resource_archive_recycler).size)

        archiveRow.performClick()
        confirmLatestDialog("secret")
        // Three rows: the archive's own row and its two files.
        val opened = waitFor { rows(screen, R.id.resource_archive_recycler).takeIf { it.size == 3 } }
        assertEquals(
            listOf("a.txt", "b.bin"),
            opened.drop(1).map { it.findViewById<TextView>(R.id.item_archive_file_title).text.toString() }
        )
    }

    @Test
    fun sniffedMediaIsFiledByItsType() {
        listOf("cat.png", "clip.mp4", "song.mp3").forEach { name ->
            val file = File(app.cacheDir, name).apply { writeBytes(ByteArray(100)) }
            SnifferResourceStore.add(SnifferResource(Uri.fromFile(file).toString(), kind = ResourceKind.UNKNOWN))
        }
        downloadAll()
        confirmLatestDialog()
        val summary = waitFor { ResourceArchivePackage.listArchives(app).singleOrNull() }
        // The mp3 is filed under the document type while keeping its audio MIME type; the image
        // and video each get their own type.
        assertEquals(
            mapOf("cat.png" to "image image/png", "clip.mp4" to "video video/mp4", "song.mp3" to "document audio/mpeg"),
            ResourceArchivePackage.loadManifest(summary.file).items.associate { it.name to "${it.type} ${it.mime}" }
        )
    }

    @Test
    fun archivedFileOpensOnTapAndKeepsTheOrderItIsDraggedTo() {
        val files = listOf("a.txt", "b.txt").map { name -> File(app.cacheDir, name).apply { writeText(name) } }
        val summary = ResourceArchivePackage.createArchive(
            app, CreateOptions("notes", cleanupOriginals = false), files.map { Uri.fromFile(it) }
        ).summary
        val screen = Robolectric.buildActivity(ResourceArchiveActivity::class.java).setup().get()
        rows(screen, R.id.resource_archive_recycler).single().performClick()
        val opened = waitFor { rows(screen, R.id.resource_archive_recycler).takeIf { it.size == 3 } }

        // A long press on b and a drag above a: the archive keeps the new order.
        val recycler = screen.findViewById<RecyclerView>(R.id.resource_archive_recycler)
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; x is fixed at
        // 10.
        val touch = { action: Int, y: Int -> recycler.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y.toFloat(), 0)) }
        // The press starts at the middle of b's row, position 2.
        touch(MotionEvent.ACTION_DOWN, opened[2].top + opened[2].height / 2)
        opened[2].findViewById<View>(R.id.item_archive_file_main).performLongClick()
        touch(MotionEvent.ACTION_MOVE, opened[1].top + opened[1].height / 2)
        // The move ends just below the top of a's row, past its middle, so the two rows swap.
        touch(MotionEvent.ACTION_MOVE, opened[1].top + 1)
        touch(MotionEvent.ACTION_UP, opened[1].top + 1)
        // runCatching turns a failed read of the manifest into null, and the polling goes on.
        val saved = { runCatching { ResourceArchivePackage.loadManifest(summary.file).items.map { it.name } }.getOrNull() }
        assertTrue(runUntil { saved() == listOf("b.txt", "a.txt") })

        // A tap shows the file in a viewer.
        rows(screen, R.id.resource_archive_recycler)[2].findViewById<View>(R.id.item_archive_file_main).performClick()
        val view = waitFor { shadowOf(screen).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The viewer's data URI is read back through the content resolver and holds a.txt's text.
        assertEquals("a.txt", app.contentResolver.openInputStream(view.data!!)!!.reader().readText())
    }
}
