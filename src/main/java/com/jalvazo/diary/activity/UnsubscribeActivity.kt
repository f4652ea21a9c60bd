/*
 * Opens a Compose screen built from UnsubscribeComposables.content, but only while UserManager
 * returns base user info.
 */
package com.jalvazo.diary.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.jalvazo.diary.data.manager.UserManager
import com.miroto.mumulibrary.base.BaseFragmentActivity

class UnsubscribeActivity : BaseFragmentActivity() {

    companion object {
        fun start(context: Context) {
            // With no base info the method returns early and starts nothing.
            UserManager.getUserBaseInfo2() ?: return
            val intent = Intent(context, UnsubscribeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = UnsubscribeComposables.content)

    }
}
