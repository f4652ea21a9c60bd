/*
 * Lists diaries vertically, sorted by id, with each diary's comments grouped by diary id. The
 * MoodParameter from the launch intent chooses between one mood's diaries and all of them, and
 * names the diary to scroll to. A row tap and the two child buttons open EditMoodActivity in view,
 * edit or share mode, and each "refresh_event" reloads the list.
 */
package com.jalvazo.mooda.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.db.data.RefreshEvent
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.mooda.R
import com.jalvazo.mooda.adapter.MoodDetailAdapter
import com.jalvazo.mooda.data.MoodParameter
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.data.response.EditMoodParameter
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.mumulibrary.bus.LiveEventBus

/**
 * The diaries one after another, opened on the day tapped (or, with a mood given, that mood's
 * diaries). A tap views a diary; its edit and share buttons open it to edit or share.
 */
class ScanMoodDetailActivity : BaseFragmentActivity() {
    private lateinit var parameter: MoodParameter
    private val adapter = MoodDetailAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_mood_detail)
        // A missing extra gives a MoodParameter with both ids 0, which means all diaries and no
        // target row.
        parameter = intent.getParcelableExtra(KEY_PARAMETER) ?: MoodParameter()
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Child clicks are delivered only for the view ids registered here.
        adapter.addChildClickViewIds(R.id.img_edt, R.id.img_share)
        adapter.setOnItemClickListener { _, _, position -> open(adapter.getItem(position), EditMoodParameter.PAGE_SCAN) }
        adapter.setOnItemChildClickListener { _, view, position ->
            val type = if (view.id == R.id.img_edt) EditMoodParameter.PAGE_EDIT else EditMoodParameter.PAGE_SHARE
            open(adapter.getItem(position), type)
        }
        load()
        // Scrolls once, right after the first load. A diaryId that is not in the list gives -1,
        // which is coerced to the top row.
        list.scrollToPosition(adapter.data.indexOfFirst { it.id == parameter.diaryId }.coerceAtLeast(0))
        // observe(this) binds the listener to this screen's lifecycle, so reloads stop once the
        // screen is destroyed.
        LiveEventBus.get().with("refresh_event", RefreshEvent::class.java).observe(this) { load() }
    }

    private fun load() {
        // A moodId of 0 means no mood filter.
        val diaries = if (parameter.moodId != 0L) {
            DBManager.getInstance().selectFromMoodId(parameter.moodId)
        } else {
            DBManager.getInstance().selectAll()
        }
        adapter.setComments(DBManager.getInstance().selectMoodDiaryCommentsByDiaryIds(diaries.map { it.id })
            .groupBy { it.diaryId })
        adapter.setList(diaries.sortedBy { it.id })
    }

    private fun open(diary: MoodaDiary, pageType: Int) {
        EditMoodActivity.start(this, EditMoodParameter().setDiary(diary).setPageType(pageType))
    }

    companion object {
        private const val KEY_PARAMETER = "mood_parameter"

        fun start(activity: Activity, parameter: MoodParameter) {
            activity.startActivity(Intent(activity, ScanMoodDetailActivity::class.java).putExtra(KEY_PARAMETER, parameter))
        }
    }
}
