/*
 * Opens the habit screen. While HabitOnboardingPrefs reports that no initial habit is selected, it
 * sends the user to onboarding and closes itself. Otherwise it hosts HabitFragment in
 * R.id.container.
 */
package com.jalvazo.diary.activity.habit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jalvazo.diary.R
import com.miroto.mumulibrary.base.BaseFragmentActivity

class HabitActivity : BaseFragmentActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, HabitActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!HabitOnboardingPrefs.isInitialHabitSelected(this)) {
            InitHabitActivity.startForOnboarding(this)
            // The return skips setContentView and the fragment transaction for an activity that is
            // already finishing.
            finish()
            return
        }

        setContentView(R.layout.activity_habit)

        supportFragmentManager.beginTransaction()
            .replace(R.id.container, HabitFragment())
            .commit()
    }
}
