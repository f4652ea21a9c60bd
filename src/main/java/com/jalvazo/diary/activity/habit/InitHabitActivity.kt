/*
 * Shows the habit picker fragment, launched either normally or in onboarding mode. start sends no
 * extra, so the flag reads false; startForOnboarding sets it to true. onCreate passes the flag
 * into CalnoTixFragment.newInstance.
 */
package com.jalvazo.diary.activity.habit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jalvazo.diary.R
import com.miroto.mumulibrary.base.BaseFragmentActivity

class InitHabitActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_ONBOARDING = "extra_onboarding"

        fun start(context: Context) {
            context.startActivity(Intent(context, InitHabitActivity::class.java))
        }

        fun startForOnboarding(context: Context) {
            context.startActivity(
                Intent(context, InitHabitActivity::class.java)
                    .putExtra(EXTRA_ONBOARDING, true)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.habit_activity_init_habit)

        // Each onCreate call puts a new picker fragment into containerFl, replacing whatever it
        // held.
        supportFragmentManager.beginTransaction()
            .replace(R.id.containerFl, CalnoTixFragment.newInstance(intent.getBooleanExtra(EXTRA_ONBOARDING, false)))
            .commit()
    }
}
