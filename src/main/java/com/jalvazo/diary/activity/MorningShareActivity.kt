/*
 * Shows the card of one morning check-in and can share it as plain text. The result travels as a
 * Serializable extra from start to onCreate, and without it the screen closes at once.
 */
package com.jalvazo.diary.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.jalvazo.diary.R
import com.jalvazo.diary.controller.MorningCheckInController.AutoCheckInResult
import com.miroto.mumulibrary.base.BaseFragmentActivity

/**
 * 早起打卡成功后的分享卡片：日期、时间、连续天数、奖励和等级
 */
class MorningShareActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_RESULT = "result"

        fun start(context: Context, result: AutoCheckInResult) {
            val intent = Intent(context, MorningShareActivity::class.java).putExtra(EXTRA_RESULT, result)
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_morning_share)
        @Suppress("DEPRECATION")
        val result = intent.getSerializableExtra(EXTRA_RESULT) as? AutoCheckInResult ?: return finish()
        findViewById<TextView>(R.id.tv_date).text = result.checkInDate
        findViewById<TextView>(R.id.tv_time).text = result.checkInTime
        findViewById<TextView>(R.id.tv_continuity_days).text = "连续早起${result.continuityDays}天"
        findViewById<TextView>(R.id.tv_growth_level).text = result.levelName
        // %+d always prints a sign: 5 becomes +5, and 0 becomes +0.
        findViewById<TextView>(R.id.tv_tip).text = "成长值 %+d  坚果 %+d".format(result.rewardGrowth, result.rewardNut)
        findViewById<TextView>(R.id.tv_share_tip).setOnClickListener { share(result) }
        findViewById<android.view.View>(R.id.iv_close).setOnClickListener { finish() }
    }

    private fun share(result: AutoCheckInResult) {
        val text = "${result.checkInDate} ${result.checkInTime} 早起打卡，已连续早起${result.continuityDays}天"
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // The chooser lets the user pick the app that receives the text.
        startActivity(Intent.createChooser(intent, "分享早起打卡"))
    }
}
