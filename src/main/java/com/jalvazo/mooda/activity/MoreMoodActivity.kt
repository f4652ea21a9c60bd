package com.jalvazo.mooda.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.jalvazo.mooda.R
import com.jalvazo.mooda.adapter.MoreMoodAdapter
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.utillibrary.widget.TopToolBar

/**
 * All moods, one page per quadrant of joy and energy. In the mood store (R.string.mooda_warehouse)
 * a tap picks the mood for the diary being started.
 */
class MoreMoodActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_mood)
        val tabType = intent.getIntExtra(KEY_TAB_TYPE, R.string.mooda_warehouse)
        findViewById<TopToolBar>(R.id.top_tool_bar).setTitle(getString(tabType))
        findViewById<ViewPager2>(R.id.my_view_pager).adapter = MoreMoodAdapter(this, tabType)
    }

    companion object {
        private const val KEY_TAB_TYPE = "tab_type"

        fun start(context: Context, tabType: Int) {
            context.startActivity(Intent(context, MoreMoodActivity::class.java).putExtra(KEY_TAB_TYPE, tabType))
        }
    }
}
