/*
 * Opens the QQ group card for a group number by firing a VIEW intent with a mqqapi URI. The number
 * comes from the argument, otherwise from the "QQGroup" entry of the UserManager app settings,
 * otherwise from the qq_number string resource. A null or empty value falls through to the next
 * source.
 */
package com.jalvazo.diary.util

import android.content.Context
import android.content.Intent
import androidx.core.net.toUri
import com.jalvazo.diary.R
import com.jalvazo.diary.data.manager.UserManager
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.manager.ActivityStackManager

object QqGroupJoiner {

    /**
     * 加入QQ群
     *
     * @param context 上下文
     * @param qqGroupNumber 可选的QQ群号参数，如果不传则使用获取到的QQ群号
     */
    fun joinQqGroup(
        context: Context =ActivityStackManager.getApplicationContext(),
        qqGroupNumber: String? = null
    ) {
        // 如果没有传入群号，则获取默认的QQ群号
        val groupNumber = qqGroupNumber.takeUnless { it.isNullOrEmpty() } ?: UserManager.getAppSetting().otherInfoSetting?.let{
            it["QQGroup"]
        }.takeUnless { it.isNullOrEmpty() } ?: context.getString(R.string.qq_number)

        val intent = Intent(
            Intent.ACTION_VIEW,
            "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=$groupNumber&card_type=group&source=external".toUri()
        )
        // NEW_TASK is needed because the default context is the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            // Starting the activity fails when nothing handles the URI, for example when QQ is not
            // installed, so the number is shown and the user can join by hand.
            showText("请安装手机版QQ 群号：$groupNumber", 1)
            Log.error(e)
        }
    }
}
