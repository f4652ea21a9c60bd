package com.jalvazo.diary.util

import android.content.Context
import com.jalvazo.diary.activity.MyFeedbackActivity

/** The mine tab's customer service: the feedback screen, where the service answers. */
object CustomerServiceUtils {
    fun openCustomerService(context: Context) {
        MyFeedbackActivity.launch(context, null)
    }
}
