/*
 * Robolectric tests for notes in the time module: the record tab list in MainTimeFragment, the
 * AddNote2Activity block editor and Note2DetailActivity. TimeTestSupport sets up and clears shared
 * state, runs pending work through idle(), and owns the clock that fires the editor's autosave.
 * Notes are written through DataRepository or the editor and read back from the list's
 * MultiTypeAdapter via listed(). The fragment added in setUp therefore stays live for the whole
 * test and must reflect each change. Robolectric only records started activities, so each test
 * takes the intents and builds the screens, handing results back with receiveResult.
 */
package com.jalvazo.time

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.appbar.MaterialToolbar
import com.jalvazo.db.entity.Note
import com.jalvazo.db.entity.NoteItem
import com.jalvazo.time.bean.NoteCommentFooter
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.fragment.first.MainTimeFragment
import com.jalvazo.time.ui.AddNote2Activity
import com.jalvazo.time.ui.Note2DetailActivity
import com.miroto.camera.picker.CameraPickerContract
import com.miroto.utillibrary.widget.TopToolBar
import com.yalantis.ucrop.UCropActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WallClockSleep::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        TimeTestSupport.setUp()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The fragment is added synchronously into the host's content, so listed() and the search
        // view are found through host.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MainTimeFragment()).commitNow()
        TimeTestSupport.idle()
    }

    @After
    fun tearDown() = TimeTestSupport.tearDown()

    /** What the note list shows: month headers as their text, notes as their summary. */
    private fun listed(): List<String> {
        TimeTestSupport.idle()
        val adapter = host.findViewById<RecyclerView>(R.id.rv_note).adapter as MultiTypeAdapter
        // A Note shows as its content; every other item, a month header, shows as "# " followed by
        // its string form.
        return adapter.items.map { if (it is Note) it.content else "# " + it }
    }

    private fun saveNote(date: String, text: String): Long {
        val note = Note().apply { createDate = date; updateDate = date }
        note.content = text
        val id = DataRepository.getInstance().insertNote(note)
        // Each saved note gets one text item with the same text as its content.
        DataRepository.getInstance().insertNoteItemNow(NoteItem().apply { noteId = id; content = text })
        return id
    }

    @Test
    fun recordTabListsNotesByMonthSearchesAndOpensAndAdds() {
        saveNote("2024-05-02 10:00:00", "五月的雨")
        Thread.sleep(2)
        saveNote("2024-06-01 09:00:00", "六月的海边")
        // A fresh fragment replaces the one from setUp, so it loads both notes already saved.
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, MainTimeFragment()).commitNow()
        // The newer month comes first, and each header comes before its note.
        assertEquals(listOf("# 2024-06-01 09:00:00", "六月的海边", "# 2024-05-02 10:00:00", "五月的雨"), listed())

        // Submitting runs the search, which keeps only the matching note and its header.
        host.findViewById<SearchView>(R.id.search_view).setQuery("海边", true)
        assertEquals(listOf("# 2024-06-01 09:00:00", "六月的海边"), listed())
        // Clearing the query without submitting brings back all four items.
        host.findViewById<SearchView>(R.id.search_view).setQuery("", false)
        assertEquals(4, listed().size)

        val list = host.findViewById<RecyclerView>(R.id.rv_note)
        // The list is measured and laid out by hand at 1080×2000 so view holders exist for the
        // positions read below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        // Position 1 is the first note, since position 0 is its month header.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_main_container).performClick()
        assertEquals(Note2DetailActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)

        host.findViewById<View>(R.id.fab_add).performClick()
        assertEquals(AddNote2Activity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }

    @Test
    fun noteWithTwoBlocksAStyleAndAPictureIsSavedCommentedEditedAndDeleted() {
        val editor = Robolectric.buildActivity(AddNote2Activity::class.java).setup().get()
        val blocks = editor.findViewById<RecyclerView>(R.id.rv_add_note)
        // Each call lays out again, because the editor may have added blocks since the last
        // layout.
        fun block(i: Int): View {
            TimeTestSupport.idle()
            blocks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            blocks.layout(0, 0, 1080, 2000)
            return blocks.findViewHolderForAdapterPosition(i)!!.itemView
        }
        // Enter in the first block opens a second one below it.
        block(0).findViewById<EditText>(R.id.tv_edit).setText("海边散步\n晚霞很美")
        TimeTestSupport.idle()
        editor.findViewById<View>(R.id.iv_action_bold).performClick()

        // A picture: picked in the media picker, cropped in uCrop.
        editor.findViewById<View>(R.id.iv_action_insert_image).performClick()
        TimeTestSupport.idle()
        val choices = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(choices, "从相册选择", View.FIND_VIEWS_WITH_TEXT)
        (choices.first().parent as View).performClick()
        val pick = shadowOf(editor).nextStartedActivityForResult
        val photo = File(app.cacheDir, "sea.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The picked photo returns as a string URI list, and the editor then starts uCrop on it.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(CameraPickerContract.RESULT_URIS_EXTRA, arrayListOf(Uri.fromFile(photo).toString())))
        val crop = shadowOf(editor).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component?.className)
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        val done = ArrayList<View>()
        cropper.window.decorView.findViewsWithText(done, cropper.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT)
        done.first().performClick()
        // The cropper's own result code and intent are handed back to the editor as the crop
        // result.
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)

        // Advancing the shared clock 10 s fires the autosave, so the note exists before the
        // explicit save.
        TimeTestSupport.clock.advanceTimeBy(10, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(listOf("海边散步"), DataRepository.getInstance().getNotesPage(1, 10).map { it.content })
        // The toolbar's right icon saves the note and finishes the editor.
        editor.findViewById<TopToolBar>(R.id.top_tool_bar).rightIcon.performClick()
        TimeTestSupport.idle()
        assertTrue(editor.isFinishing)

        val note = DataRepository.getInstance().getNotesPage(1, 10).single()
        val items = DataRepository.getInstance().getNoteItems(note.id)
        // Type 0 items are text blocks; empty ones are ignored here.
        assertEquals(listOf("海边散步", "晚霞很美"), items.filter { it.type == 0 && it.content.isNotEmpty() }.map { it.content })
        assertTrue(items.single { it.content == "晚霞很美" }.styles.contains("\"bold\":1"))
        // A type 1 item holds a picture's file path, and that file must exist on disk.
        assertEquals(1, items.count { it.type == 1 && File(it.content).exists() })
        // The list open in the record tab picked the new note up under its month.
        assertEquals(listOf("# " + note.createDate, "海边散步"), listed())

        val detail = Robolectric.buildActivity(Note2DetailActivity::class.java,
            Intent(app, Note2DetailActivity::class.java).putExtra(Note2DetailActivity.EXTRA_NOTE_ID, note.id)).setup().get()
        val toolbar = detail.findViewById<MaterialToolbar>(R.id.top_tool_bar)
        // Fires the menu item as if it had been tapped.
        toolbar.menu.performIdentifierAction(R.id.item_note_comment, 0)
        val commentDialog = ShadowDialog.getLatestDialog() as MaterialDialog
        commentDialog.getCustomView().findViewById<EditText>(R.id.et_comment).setText("下次还去")
        commentDialog.getActionButton(WhichButton.POSITIVE).performClick()
        val shown = (detail.findViewById<RecyclerView>(R.id.rv_note_detail).adapter as MultiTypeAdapter).items
        // The adapter's last item is the comment footer, which now lists the new comment.
        assertEquals(listOf("下次还去"), (shown.last() as NoteCommentFooter).comments.map { it.content })

        toolbar.menu.performIdentifierAction(R.id.item_note_more, 0)
        val more = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called directly with the edit item.
        shadowOf(more).onMenuItemClickListener.onMenuItemClick(more.menu.findItem(R.id.action_edit))
        val edit = shadowOf(detail).nextStartedActivity
        val reopened = Robolectric.buildActivity(AddNote2Activity::class.java, edit).setup().get()
        val rows = reopened.findViewById<RecyclerView>(R.id.rv_add_note)
        // The reopened editor shows one row more than the stored items.
        assertEquals(items.size + 1, rows.adapter!!.itemCount)
        // Deleting the picture while the first block has focus hands focus to the block below it.
        val shownItems = (rows.adapter as MultiTypeAdapter).items
        val picture = shownItems.indexOfFirst { it is NoteItem && it.type == 1 }
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 2000)
        rows.findViewHolderForAdapterPosition(picture)!!.itemView.findViewById<View>(R.id.iv_delete).performClick()
        // After the delete, only the row now at the picture's old index is focused; that is the
        // block that moved up into it.
        assertEquals(listOf(picture), shownItems.indices.filter { (shownItems[it] as? NoteItem)?.isFocurs == true })

        val again = Robolectric.buildActivity(Note2DetailActivity::class.java,
            Intent(app, Note2DetailActivity::class.java).putExtra(Note2DetailActivity.EXTRA_NOTE_ID, note.id)).setup().get()
        again.findViewById<MaterialToolbar>(R.id.top_tool_bar).menu.performIdentifierAction(R.id.item_note_more, 0)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_delete))
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(again.isFinishing)
        assertEquals(0, DataRepository.getInstance().getNotesPage(1, 10).size)
        // The live list drops the note and, with it, its month header.
        assertEquals(emptyList<String>(), listed())
    }

    @Test
    fun aWordEditedOutOfANoteIsNoLongerFoundBySearch() {
        val id = saveNote("2024-05-02 10:00:00", "海边散步")
        val editor = Robolectric.buildActivity(AddNote2Activity::class.java,
            Intent(app, AddNote2Activity::class.java).putExtra(AddNote2Activity.NOTE_ID, id)).setup().get()
        // The autosave runs while the note still says 海边; then 海边 is edited out and the note saved.
        TimeTestSupport.clock.advanceTimeBy(10, java.util.concurrent.TimeUnit.SECONDS)
        val blocks = editor.findViewById<RecyclerView>(R.id.rv_add_note)
        blocks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        blocks.layout(0, 0, 1080, 2000)
        blocks.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.tv_edit).setText("山间散步")
        editor.findViewById<TopToolBar>(R.id.top_tool_bar).rightIcon.performClick()
        TimeTestSupport.idle()
        assertTrue(editor.isFinishing)

        val search = host.findViewById<SearchView>(R.id.search_view)
        search.setQuery("散步", true)
        // Headers are filtered out, leaving only the notes that match.
        assertEquals(listOf("山间散步"), listed().filter { !it.startsWith("# ") })
        search.setQuery("海边", true)
        // No note matches the removed word, so not even a header remains.
        assertEquals(emptyList<String>(), listed())
    }

    @Test
    fun sharedNotePictureShowsThePictureTheNoteHolds() {
        val photo = File(app.cacheDir, "red.png").apply {
            // A fully red picture, so its pixels can be told apart in the shared image.
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val id = saveNote("2024-05-02 10:00:00", "海边")
        // A type 1 item whose content is the picture's path attaches it to the note.
        DataRepository.getInstance().insertNoteItemNow(NoteItem().apply { noteId = id; type = 1; content = photo.path })
        val detail = Robolectric.buildActivity(Note2DetailActivity::class.java,
            Intent(app, Note2DetailActivity::class.java).putExtra(Note2DetailActivity.EXTRA_NOTE_ID, id)).setup().get()
        TimeTestSupport.idle()
        detail.findViewById<MaterialToolbar>(R.id.top_tool_bar).menu.performIdentifierAction(R.id.item_note_more, 0)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_share))
        var chooser: Intent? = null
        // Up to 100 rounds of a 20 ms sleep and 100 ms of looper time, stopping as soon as a
        // started intent appears.
        for (i in 0 until 100) {
            if (chooser != null) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            chooser = shadowOf(detail).nextStartedActivity
        }
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent's EXTRA_STREAM is
        // the image's URI.
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val jpeg = app.contentResolver.openInputStream(shared)!!.use { BitmapFactory.decodeStream(it) }
        val pixels = IntArray(jpeg.width * jpeg.height).also { jpeg.getPixels(it, 0, jpeg.width, 0, 0, jpeg.width, jpeg.height) }
        // More than a tenth of the shared image's pixels must be strongly red, which shows the
        // note's picture is in it.
        assertTrue(pixels.count { Color.red(it) > 200 && Color.green(it) < 60 && Color.blue(it) < 60 } > pixels.size / 10)
    }
}
