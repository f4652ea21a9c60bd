/*
 * Hosts the message screen's Compose content. start opens it only when
 * UserManager.getUserBaseInfo2 returns non-null, and otherwise silently does nothing.
 */
package com.jalvazo.diary.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.jalvazo.diary.data.manager.UserManager
import com.miroto.mumulibrary.base.BaseFragmentActivity

class MyMessageActivity : BaseFragmentActivity() {

    companion object {
        fun start(context: Context) {
            if (UserManager.getUserBaseInfo2() != null) {
                context.startActivity(Intent(context, MyMessageActivity::class.java))
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole UI comes from the shared MyMessageComposables.content lambda.
        setContent(content = MyMessageComposables.content)
    }


}
