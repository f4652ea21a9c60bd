/*
 * Hosts the visible steps of the launch chain. AppLaunchChain.start receives this activity, and
 * the public setters show or hide the privacy dialog, lock the back key and fill the splash
 * container. The three MutableState fields hold callbacks exposed through the State accessors. The
 * dialog's agree action and the splash's dismissal call whatever those fields hold at that moment,
 * and nothing when they are null.
 */
package com.jalvazo.diary.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import com.jalvazo.diary.R
import com.jalvazo.diary.data.manager.SdkManger
import com.jalvazo.diary.dialog.UserAgreementDialog
import com.jalvazo.diary.launch.AppLaunchChain

/**
 * The launcher: runs the launch chain and shows what its steps ask for (the privacy dialog, the
 * splash ad).
 */
class LauncherActivity : AppCompatActivity() {

    private val agreeCallback = mutableStateOf<(() -> Unit)?>(null)
    private val skipAction = mutableStateOf<(() -> Unit)?>(null)
    private val dismissAction = mutableStateOf<(() -> Unit)?>(null)
    private var privacyDialog: UserAgreementDialog? = null

    /** Enabled while the back key is locked (during the splash ad). */
    private val backLock = object : OnBackPressedCallback(false) {
        // While the callback is enabled, back presses are swallowed and the activity stays open.
        override fun handleOnBackPressed() = Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        onBackPressedDispatcher.addCallback(this, backLock)
        AppLaunchChain.start(this)
    }

    fun agreeCallbackState(): MutableState<(() -> Unit)?> = agreeCallback

    fun skipActionState(): MutableState<(() -> Unit)?> = skipAction

    fun dismissActionState(): MutableState<(() -> Unit)?> = dismissAction

    fun setShowPrivacyDialog(show: Boolean) {
        // Any earlier dialog is dismissed first, so at most one is shown; passing false only
        // closes it.
        privacyDialog?.dismiss()
        privacyDialog = null
        if (show) {
            privacyDialog = UserAgreementDialog(this) { agreeCallback.value?.invoke() }.also { it.show() }
        }
    }

    fun setBackEnabled(enabled: Boolean) {
        // The flag is inverted: allowing back disables the lock.
        backLock.isEnabled = !enabled
    }

    fun setSplashShowing(showing: Boolean) {
        val container = findViewById<FrameLayout>(R.id.fl_container)
        // The container is cleared on each call, so showing twice does not stack two splash views.
        container.removeAllViews()
        if (!showing) return
        container.addView(ComposeView(this).apply {
            setContent {
                // When the ad is dismissed, dismissAction runs before skipAction.
                SdkManger.getSplashAdScreen(onAdDismiss = {
                    dismissAction.value?.invoke()
                    skipAction.value?.invoke()
                })()
            }
        })
    }
}
