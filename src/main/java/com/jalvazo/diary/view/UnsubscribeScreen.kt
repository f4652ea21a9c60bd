/*
 * Shows what deleting the account means, a link to the server's deletion notes page, and a confirm
 * button that calls unRegisterUserInfo. Two remembered flags drive the screen. sending disables
 * the button and shows a full-screen loading dialog while the request runs. done shows a notice,
 * and confirming it finishes the activity. On success the global view model logs out and
 * refresh_logout is posted before done is set. On error the exception is logged and its message
 * shown.
 */
package com.jalvazo.diary.view

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.page.StaticPageKey
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.AppWebViewActivity
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.mytab.utils.rememberMumuFontFamily
import com.jalvazo.diary.popup.NoticePopup
import com.jalvazo.diary.viewmodel.CenterTitleTopBar
import com.jalvazo.diary.viewmodel.GlobalVMLocal
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.iOToMain
import com.miroto.mumulibrary.extentions.observeIO
import com.miroto.mumulibrary.extentions.showText

/**
 * Deleting the account: what it means (the server's deletion notes page), then the request; on
 * success the app logs out and the screen closes once the user confirms.
 */
@Composable
fun UnsubscribeScreen() {
    val context = LocalContext.current
    val vm = GlobalVMLocal.current
    val fontFamily = rememberMumuFontFamily()
    // Held with remember, so these last across recompositions but start again as false if the
    // screen's composition is recreated.
    var sending by remember { mutableStateOf(false) }
    var done by remember { mutableStateOf(false) }
    Scaffold(
        topBar = { CenterTitleTopBar("注销账号", true, true) { (context as? Activity)?.finish() } },
        containerColor = Color.Transparent
    ) { padding ->
        Column(modifier = Modifier.padding(padding).padding(16.dp).fillMaxSize()) {
            Text(
                text = "注销后，账号的资料、会员权益和云端备份将被删除且无法恢复，本机的日记不受影响。",
                color = colorResource(R.color.black_white),
                fontSize = 14.sp,
                fontFamily = fontFamily
            )
            Text(
                text = "《注销须知》",
                color = colorResource(R.color.subject_color),
                fontSize = 14.sp,
                fontFamily = fontFamily,
                modifier = Modifier.padding(vertical = 12.dp).clickable {
                    // When the server has no page for DeleteAccount, the tap does nothing.
                    UserManager.getStaticPage(StaticPageKey.DeleteAccount)?.let {
                        AppWebViewActivity.start(context, it.PageName, it.DataUrl)
                    }
                }
            )
            // One tap sends the request with no extra confirmation. sending is set before
            // subscribing, so the button is disabled from the next recomposition.
            Button(
                onClick = {
                    sending = true
                    UserManager.accountService.unRegisterUserInfo().observeIO().iOToMain().subscribe({ rsp ->
                        sending = false
                        // A response that is not successful only clears sending: no message is
                        // shown and the screen stays.
                        if (rsp.isSuccess) {
                            // Logging out and posting refresh_logout happen before done is set, so
                            // other screens hear of the deletion even if the user never confirms
                            // the notice.
                            vm.logout()
                            LiveEventBus.get().with("refresh_logout", Boolean::class.javaObjectType).post(true)
                            done = true
                        }
                    }, {
                        sending = false
                        Log.error(it)
                        showText(it.message)
                    })
                },
                enabled = !sending,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(13.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEC6576))
            ) {
                Text(text = "确认注销", color = Color.White, fontSize = 16.sp, fontFamily = fontFamily)
            }
        }
        // Both overlays are drawn after the Column inside the Scaffold content, so they sit on top
        // of it.
        if (sending) FullScreenLoadingDialog()
        // The safe cast means the notice's callback, like the top bar's, does nothing when the
        // context is not an Activity.
        if (done) NoticePopup(tips = "账号已注销") { (context as? Activity)?.finish() }
    }
}
