/*
 * Walks EditMoodActivity through creating an entry, saving it and reopening it. The test bolds
 * part of the typed text, inserts an image through the upload_img_res event and saves with the
 * toolbar's right icon. It then parses the stored HTML to check the spans. The saved row is
 * reopened in edit mode, where the text stays editable, and in scan mode, where it is read only
 * and the save icon is hidden. The looper is idled after each step so that click handlers and bus
 * deliveries take effect.
 */
package com.jalvazo.mooda

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import androidx.core.text.HtmlCompat
import android.os.Looper
import android.view.View
import com.jalvazo.db.entity.Mood
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.mooda.activity.EditMoodActivity
import com.jalvazo.mooda.data.UploadImgRes
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.data.response.EditMoodParameter
import com.jalvazo.mooda.widget.MoodaEditText
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.utillibrary.widget.TopToolBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditMoodTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Wraps the diary and page type in EditMoodParameter, builds the activity and idles the looper
     * before returning it.
     */
    private fun open(diary: MoodaDiary, pageType: Int): EditMoodActivity {
        val parameter = EditMoodParameter().setDiary(diary).setPageType(pageType)
        val intent = Intent(app, EditMoodActivity::class.java).putExtra(EditMoodActivity.INTENT_KEY_MOOD, parameter)
        return Robolectric.buildActivity(EditMoodActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun entryWithStyledTextAndImageIsSavedAndReopensForEditAndView() {
        val moodId = 20260902L
        // A mood row with this id must exist for the diary to refer to it.
        DBManager.getInstance().insert(Mood(moodId, 1, "开心呀", "", "", "mood_20260902", false, false, 0, false, false))
        val day = 20240315L
        val image = File(app.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        // The diary id is the key that DBManager.select reads back after saving.
        val editor = open(MoodaDiary(moodId).apply { id = day }, EditMoodParameter.PAGE_ADD)
        val text = editor.findViewById<MoodaEditText>(R.id.edit_text)
        text.text!!.append("今天很好")
        // Selects the first two of the four appended characters, from length - 4 to length - 2.
        text.setSelection(text.length() - 4, text.length() - 2)
        editor.findViewById<View>(R.id.button_bold).performClick()
        idle()
        // Moves the caret to the end so the image goes after the text.
        text.setSelection(text.length())
        // Stands in for the picked-image result, carrying the local file path.
        LiveEventBus.get().with("upload_img_res", UploadImgRes::class.java).post(UploadImgRes("IMAGE", image.path, ""))
        idle()
        // The right icon is the save action, and it finishes the editor.
        editor.findViewById<TopToolBar>(R.id.top_tool_bar).rightIcon.performClick()
        idle()

        val saved = DBManager.getInstance().select(day)!!
        assertEquals(moodId, saved.moodid)
        val html = HtmlCompat.fromHtml(saved.content, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val start = html.indexOf("今天很好")
        // The bold span must start at the first character and end exactly two characters later.
        val bold = html.getSpans(start, start + 2, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals(start + 2, html.getSpanEnd(bold))
        // The single image span keeps the local file path as its source.
        assertEquals(image.path, html.getSpans(0, html.length, ImageSpan::class.java).single().source)
        assertTrue(editor.isFinishing)

        val edit = open(saved, EditMoodParameter.PAGE_EDIT).findViewById<MoodaEditText>(R.id.edit_text)
        assertTrue(edit.text.toString().contains("今天很好"))
        assertTrue(edit.isFocusable)

        val viewer = open(DBManager.getInstance().select(day)!!, EditMoodParameter.PAGE_SCAN)
        assertTrue(viewer.findViewById<MoodaEditText>(R.id.edit_text).text.toString().contains("今天很好"))
        assertFalse(viewer.findViewById<MoodaEditText>(R.id.edit_text).isFocusable)
        assertEquals(View.GONE, viewer.findViewById<TopToolBar>(R.id.top_tool_bar).rightIcon.visibility)
    }
}
