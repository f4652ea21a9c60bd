/*
 * Reads a group id from its launch intent, titles the toolbar with that group's name and lists the
 * group's mood ids in a four-column grid. start builds that intent from a MoodGroup.
 */
package com.jalvazo.mooda.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.db.entity.MoodGroup
import com.jalvazo.mooda.R
import com.jalvazo.mooda.adapter.SelectMoodAdapter
import com.jalvazo.mooda.data.db.DBManager
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.utillibrary.widget.TopToolBar

/** The moods of one mood group. */
class MoodFaceActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mood_face)
        // Without the extra the id is -1, and it goes to both lookups below as it is.
        val groupId = intent.getLongExtra(KEY_GROUP_ID, -1L)
        // A group that is not found gives an empty title instead of a crash.
        findViewById<TopToolBar>(R.id.top_tool_bar).setTitle(DBManager.getInstance().selectMoodGroup(groupId)?.name.orEmpty())
        val moods = SelectMoodAdapter(0)
        // The adapter gets only the mood ids, not the mood rows.
        moods.setList(DBManager.getInstance().selectMoodsByGroupId(groupId).map { it.id })
        findViewById<RecyclerView>(R.id.rv_mood_face).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = moods
        }
    }

    companion object {
        private const val KEY_GROUP_ID = "group_id"

        fun start(context: Context, moodGroup: MoodGroup) {
            context.startActivity(Intent(context, MoodFaceActivity::class.java).putExtra(KEY_GROUP_ID, moodGroup.id))
        }
    }
}
