package com.jalvazo.diary.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.mytab.utils.AppMaterialTheme
import com.jalvazo.diary.util.getGlobalViewModel
import com.miroto.mumulibrary.base.BaseFragmentActivity
import com.miroto.newapi.cashback.gen.enums.MessageCategory

/**
 * Feedback to the customer service: a new entry with its topic, the history and the replies
 * ([FeedbackNavHost]). Opened from a feedback message with its category, it starts on the history.
 */
class MyFeedbackActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_CATEGORY = "category"

        /** Feedback belongs to an account: without a login the login screen opens instead. */
        fun launch(context: Context, category: MessageCategory?) {
            if (!UserManager.isLogin) {
                context.startActivity(LoginActivity.createIntent(context))
                return
            }
            context.startActivity(Intent(context, MyFeedbackActivity::class.java).putExtra(EXTRA_CATEGORY, category?.name))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vm = getGlobalViewModel()
        val category = parseMessageCategory(intent.getStringExtra(EXTRA_CATEGORY))
        setContent {
            Box(modifier = Modifier.fillMaxSize()) {
                ShowFeedbackSkinBackground()
                AppMaterialTheme {
                    FeedbackNavHost(vm, category)
                }
            }
        }
    }
}
