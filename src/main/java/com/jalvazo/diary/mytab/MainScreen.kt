/*
 * Hosts the app's main tabbed screen and its update sheet. MainScreen gives its content a
 * MainViewModel that wraps the caller's currentSheet state through LocalSheetState. MainTabContent
 * then keeps the selected tab key in local state and keeps it valid through three effects: tab
 * events from TabEventBus, reload messages from MessageFlowHolder, and changes to the tab config
 * list. Key changes from those effects and from the tab page also call tabEventCenter.selectTab,
 * while the pager's own callback only sets the local key. An update sheet is drawn when the sheet
 * state is Update.
 */
package com.jalvazo.diary.mytab

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import com.jalvazo.diary.mytab.config.clearTabCache
import com.jalvazo.diary.mytab.config.getTabs
import com.jalvazo.diary.popup.UpdateSheetContent
import com.jalvazo.diary.util.MessageFlowHolder
import com.jalvazo.diary.util.TabEventBus
import com.jalvazo.diary.util.TabEventCenter
import com.jalvazo.diary.util.defaultTabKey
import com.jalvazo.diary.viewmodel.AppTabConfigsLocal
import com.jalvazo.diary.viewmodel.AppTabConfigsState
import com.jalvazo.diary.viewmodel.GlobalVM
import com.jalvazo.diary.viewmodel.GlobalVMLocal
import com.jalvazo.diary.viewmodel.LocalSheetState
import com.jalvazo.diary.viewmodel.MainViewModel
import app.model.SheetState2
import app.tabs.AppTabConfig

@Composable
fun MainScreen(
    currentSheet: MutableState<SheetState2>,
    showFixedItem: MutableState<Boolean>,
    tabEventCenter: TabEventCenter,
    isFullScreenState: MutableState<Boolean>,
    onFullScreenClick: (() -> Unit)? = null,
) {
    val globalVM = GlobalVMLocal.current
    val appTabState = AppTabConfigsLocal.current
    val appTabs = appTabState.configs
    val context = LocalContext.current

    MaterialTheme {
        // The MainViewModel is built inline, not remembered, so a new one is made on each
        // recomposition of MainScreen. Its setSheet and resetSheet write straight into the
        // caller's currentSheet, so sheet changes appear in state the caller owns.
        CompositionLocalProvider(
            LocalSheetState provides MainViewModel(
                currentSheet = currentSheet,
                setSheet = { next -> currentSheet.value = next },
                resetSheet = { currentSheet.value = SheetState2.Hidden }
            )
        ) {
            MainTabContent(
                vm = globalVM,
                tabEventCenter = tabEventCenter,
                appTabState = appTabState,
                appTabs = appTabs,
                context = context,
                showFixedItem = showFixedItem,
                isFullScreenState = isFullScreenState,
                onFullScreenClick = onFullScreenClick,
            )
        }
    }
}

@Composable
private fun MainTabContent(
    vm: GlobalVM,
    tabEventCenter: TabEventCenter,
    appTabState: AppTabConfigsState,
    appTabs: List<AppTabConfig>,
    context: Context,
    showFixedItem: MutableState<Boolean>,
    isFullScreenState: MutableState<Boolean>,
    onFullScreenClick: (() -> Unit)?,
) {
    // currentTab starts at defaultTabKey and survives recomposition through remember; the effects
    // below may replace it once configs are known.
    var currentTab by remember { mutableStateOf(defaultTabKey) }
    val scope = rememberCoroutineScope()
    val userInfo by vm.baseInfo.observeAsState()

    // Keyed on Unit, so the collector starts once when this composable enters composition and is
    // cancelled when it leaves.
    LaunchedEffect(Unit) {
        // An event is applied only if getTabs() has that key and it differs from the current one,
        // so unknown keys and repeats are ignored.
        TabEventBus.tabEvents.collect { tabTag ->
            if (getTabs().any { it.key == tabTag } && currentTab != tabTag) {
                currentTab = tabTag
                tabEventCenter.selectTab(tabTag)
            }
        }
    }

    // Reload the tab configs on each message and pick the requested tab, else keep the current one, else the first
    LaunchedEffect(Unit) {
        MessageFlowHolder.INSTANCE.messages.collect { message ->
            clearTabCache()
            val configs = getTabs(forceReload = true)
            appTabState.setConfigs(configs)
            val targetKey = message.targetKey
            // Example: with configs a and b, current tab b and targetKey c, c is absent, so b is
            // kept and nothing is selected. With targetKey a, currentTab becomes a and
            // selectTab(a) runs.
            val selectedKey = when {
                targetKey != null && configs.any { it.key == targetKey } -> targetKey
                configs.any { it.key == currentTab } -> currentTab
                else -> configs.firstOrNull()?.key
            }
            // selectedKey is null only when configs is empty; in that case the current tab is left
            // unchanged.
            selectedKey?.let { key ->
                if (currentTab != key) {
                    currentTab = key
                    tabEventCenter.selectTab(key)
                }
            }
        }
    }

    // Reruns whenever appTabs changes. If the current key is not in the list, it falls back to the
    // first config's key, or to defaultTabKey when the list is empty.
    LaunchedEffect(appTabs) {
        if (appTabs.none { it.key == currentTab }) {
            val fallbackKey = appTabs.firstOrNull()?.key ?: defaultTabKey
            currentTab = fallbackKey
            tabEventCenter.selectTab(fallbackKey)
        }
    }

    // The tab UI renders only for a FragmentActivity context, because UnifiedTabPager takes the
    // context as its fragmentActivity.
    if (context is FragmentActivity) {
        MainTabPage(
            appTabConfigs = appTabs,
            currentTab = currentTab,
            onTabChanged = { tabKey ->
                onTabKeyChanged(tabEventCenter, currentTab, tabKey) { currentTab = it }
            },
            fullScreenOverride = isFullScreenState.value,
            showFixedItem = showFixedItem,
        ) {
            UnifiedTabPager(
                appTabConfigs = appTabs,
                fragmentActivity = context,
                currentTab = currentTab,
                isFullScreenState = isFullScreenState,
                onTabChanged = { tabKey -> currentTab = tabKey },
                tabEventCenter = tabEventCenter,
            )
        }
    }

    val sheetState = LocalSheetState.current
    // Only Update draws content here; every other sheet state draws nothing from this composable.
    // isLogin is true once baseInfo holds a value.
    when (val sheet = sheetState.sheet.value) {
        is SheetState2.Menu,
        is SheetState2.Hidden,
        is SheetState2.Info,
        is SheetState2.Settings -> Unit

        is SheetState2.Update -> {
            UpdateSheetContent(
                context = context,
                scope = scope,
                sheet = sheetState.sheetValue.value,
                sheetState = sheetState,
                isLogin = userInfo != null,
                onContinue = onFullScreenClick,
            )
        }
    }
}

/**
 * Only when the key differs does it store the new key through the callback and then notify
 * tabEventCenter, so reselecting the current tab sends no selection.
 */
private fun onTabKeyChanged(
    tabEventCenter: TabEventCenter,
    currentKey: String,
    tabKey: String,
    updateCurrentKey: (String) -> Unit,
) {
    if (currentKey != tabKey) {
        updateCurrentKey(tabKey)
        tabEventCenter.selectTab(tabKey)
    }
}
