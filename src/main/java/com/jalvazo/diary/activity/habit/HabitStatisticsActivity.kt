/*
 * Hosts HabitStatisticsFragment under a toolbar titled for habit statistics and routes the share
 * menu action to it. The activity keeps its own reference to the fragment it creates, so the share
 * item calls shareStatistics on that instance. Other menu items are left unhandled.
 */
package com.jalvazo.diary.activity.habit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.jalvazo.diary.R
import com.jalvazo.time.utils.MenuStyler
import com.miroto.mumulibrary.base.BaseFragmentActivity

/**
 * 习惯统计二级页面容器
 */
class HabitStatisticsActivity : BaseFragmentActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HabitStatisticsActivity::class.java))
        }

        private fun onShareItemSelected(activity: HabitStatisticsActivity, item: MenuItem): Boolean {
            if (item.itemId == R.id.action_share) {
                // Does nothing when no fragment reference is stored.
                activity.statisticsFragment?.shareStatistics()
                return true
            }
            return false
        }
    }
    private var statisticsFragment: HabitStatisticsFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistic_habit)

        val fragment = HabitStatisticsFragment()
        // Stored before the menu listener is set, so a share tap reaches this instance.
        statisticsFragment = fragment
        val toolbar = setupHabitToolbar("习惯统计")
        toolbar.inflateMenu(R.menu.menu_habit_statistic)
        toolbar.tintToolbarIcons()
        // Styling runs after inflation because it acts on the items now in the menu.
        MenuStyler.styleMenu(this, toolbar.menu)
        toolbar.setOnMenuItemClickListener { item ->
            onShareItemSelected(this, item)
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }
}
