/*
 * Opens a screen titled "已完成" that hosts CompleteHabitFragment in its container. Launcher.start
 * launches it from any Context.
 */
package com.jalvazo.diary.activity.habit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jalvazo.diary.R
import com.miroto.mumulibrary.base.BaseFragmentActivity

/**
 * 已完成习惯页面
 */
class CompleteHabitActivity : BaseFragmentActivity() {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, CompleteHabitActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_habit)

        setupHabitToolbar("已完成")

        // replace swaps in a new fragment on every onCreate, including recreation after a
        // configuration change.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, CompleteHabitFragment())
                .commit()
    }
}
