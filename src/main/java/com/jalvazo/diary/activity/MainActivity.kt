/*
 * Builds the main screen in Compose and starts the launch and backup work. The activity owns the
 * state MainScreen reads: the full-screen flag and tab events, which are also handed out through
 * TabStateHolder, the current sheet and its close action, the fixed-item flag and the tab configs.
 * Tab configs are provided through AppTabConfigsLocal with a setter that writes back into
 * tabConfigs, so a change recomposes the screen.
 */
package com.jalvazo.diary.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.click.ClickWindowCallback
import app.model.SheetState2
import com.jalvazo.diary.controller.AutoBackUp
import com.jalvazo.diary.launch.MainLaunchChain
import com.jalvazo.diary.mytab.MainScreen
import com.jalvazo.diary.mytab.config.getTabs
import com.jalvazo.diary.mytab.utils.TabStateHolder
import com.jalvazo.diary.util.TabEventCenter
import com.jalvazo.diary.util.getGlobalViewModel
import com.jalvazo.diary.viewmodel.AppTabConfigsLocal
import com.jalvazo.diary.viewmodel.AppTabConfigsState
import com.jalvazo.diary.viewmodel.GlobalVMLocal

/** The main screen: the tab pages and the tab bar, and the launch steps that run on it. */
class MainActivity : AppCompatActivity(), TabStateHolder {

    private val tabEventCenter = TabEventCenter()
    private val fullScreen = mutableStateOf(false)
    private val currentSheet = mutableStateOf<SheetState2>(SheetState2.Hidden)
    private val sheetClose = mutableStateOf<(() -> Unit)?>(null)
    private val showFixedItem = mutableStateOf(false)
    /**
     * Starts from getTabs() each time the activity is created; changes made through
     * AppTabConfigsLocal last only as long as this activity.
     */
    private val tabConfigs = mutableStateOf(getTabs())

    override fun getExpandedState(): MutableState<Boolean> = fullScreen

    override fun getEventCenter(): TabEventCenter = tabEventCenter

    fun sheetState(): MutableState<SheetState2> = currentSheet

    fun sheetCloseAction(): MutableState<(() -> Unit)?> = sheetClose

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taps and swipes on this window feed the interstitial triggers (heat zones, swipes).
        window.callback = ClickWindowCallback(javaClass.simpleName, window.callback)
        val vm = getGlobalViewModel()
        setContent {
            CompositionLocalProvider(
                GlobalVMLocal.local provides vm,
                AppTabConfigsLocal provides AppTabConfigsState(tabConfigs.value) { tabConfigs.value = it },
            ) {
                MainScreen(
                    currentSheet = currentSheet,
                    showFixedItem = showFixedItem,
                    tabEventCenter = tabEventCenter,
                    isFullScreenState = fullScreen,
                    onFullScreenClick = { sheetClose.value?.invoke() },
                )
            }
        }
        // The launch chain starts after the content is set. The launch-time backup is triggered
        // right after it, and onResume, which follows onCreate, calls AutoBackUp again on the
        // first resume too.
        MainLaunchChain.startChain(this)
        AutoBackUp.triggerAutoBackupOnLaunch(this)
    }

    override fun onResume() {
        super.onResume()
        // Backs up, or offers to, as the records waiting for a backup and the settings call for.
        AutoBackUp.onAppResumed(this)
    }
}
