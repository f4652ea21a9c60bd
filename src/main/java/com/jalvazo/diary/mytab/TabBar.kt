package com.jalvazo.diary.mytab

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.jalvazo.diary.R
import com.jalvazo.diary.mytab.utils.ComposeWrapperFragment
import com.jalvazo.diary.util.TabEventCenter
import app.tabs.AppTabConfig
import app.tabs.TabPage

/**
 * Unified tab pager that keeps tab Fragments alive in one container, hiding inactive ones
 */
@Composable
fun UnifiedTabPager(
    appTabConfigs: List<AppTabConfig>,
    fragmentActivity: FragmentActivity,
    currentTab: String,
    isFullScreenState: MutableState<Boolean>,
    onTabChanged: (String) -> Unit,
    tabEventCenter: TabEventCenter,
    modifier: Modifier = Modifier
) {
    // Cache Fragment providers to avoid recreating them
    val fragmentProviders = remember(appTabConfigs) {
        // associate keeps the last config for a duplicate keyValue, so each key maps to exactly
        // one fragment and tag.
        appTabConfigs.associate { config ->
            config.key to when (val pageConfig = config.page) {
                is TabPage.FragmentPage -> pageConfig.fragmentProvider
                is TabPage.ComposePage -> { { createTabFragment(config) } }
            }
        }
    }
    
    // Create container view
    val containerId = R.id.unified_tab_container
    val factory = remember(containerId) {
        { context: Context -> createContainerLayout(containerId, context) }
    }
    
    AndroidView(
        factory = factory,
        modifier = modifier
    )
    
    // Remove fragments of tabs that are no longer configured
    LaunchedEffect(fragmentProviders.keys) {
        val fm = fragmentActivity.supportFragmentManager

        // Guard: don't run FragmentTransactions while the state is saved
        if (fm.isStateSaved) return@LaunchedEffect

        val existingFragments = fm.fragments
        val validTags = fragmentProviders.keys.map { "tab_$it" }.toSet()

        // Only remove stale fragments we manage
        val stale = existingFragments.filter { f ->
            val tag = f.tag
            // Only fragments tagged with the "tab_" prefix are removed, and untagged or foreign
            // fragments stay. A tag is stale when its key is no longer among the configured tabs.
            tag != null && tag.startsWith("tab_") && !validTags.contains(tag)
        }

        if (stale.isEmpty()) return@LaunchedEffect

        val transaction = fm.beginTransaction().setReorderingAllowed(true)
        // All stale fragments go in one transaction, so they are removed together.
        stale.forEach { transaction.remove(it) }
        transaction.commitAllowingStateLoss()
    }

    // Manage fragment visibility when tab changes
    LaunchedEffect(currentTab, fragmentProviders) {
        val fragmentManager = fragmentActivity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction().setReorderingAllowed(true)
        var hasChanges = false
        
        fragmentProviders.forEach { (tabKey, fragmentProvider) ->
            val tag = "tab_$tabKey"
            var fragment = fragmentManager.findFragmentByTag(tag)
            
            if (tabKey == currentTab) {
                // Show or create the current fragment
                if (fragment != null) {
                    // A fragment found by tag may still belong to an earlier container or have a
                    // detached view, so it is removed and replaced with a fresh instance under the
                    // same tag.
                    val needsRecreate = needsRecreate(containerId, fragment)
                    if (needsRecreate) {
                        // Remove invalid fragment and recreate
                        transaction.remove(fragment)
                        fragment = fragmentProvider()
                        transaction.add(containerId, fragment, tag)
                        hasChanges = true
                    } else if (fragment.isHidden) {
                        transaction.show(fragment)
                        hasChanges = true
                    }
                } else {
                    // Create new fragment (first time only)
                    fragment = fragmentProvider()
                    transaction.add(containerId, fragment, tag)
                    hasChanges = true
                }
            } else {
                // Hide other fragments (but don't remove them)
                if (fragment != null && fragment.isVisible) {
                    transaction.hide(fragment)
                    hasChanges = true
                }
            }
        }
        
        // Apply all changes at once
        if (hasChanges && !fragmentManager.isStateSaved) {
            // When the state is already saved, the built transaction is dropped. Nothing is
            // retried until currentTab or the providers change again.
            transaction.commitAllowingStateLoss()
        }
    }
}

// A fragment must be recreated when it sits in another container or its view is detached
private fun needsRecreate(containerId: Int, fragment: Fragment): Boolean {
    val view = fragment.view
    // fragment.id is the id of the container it was added to.
    return fragment.id != containerId ||
        view == null ||
        view.parent == null ||
        view.windowToken == null
}

/**
 * Wrap a Compose tab page in a Fragment
 */
private fun createTabFragment(config: AppTabConfig): Fragment {
    return ComposeWrapperFragment.newInstance(config.key)
}

/**
 * Create the container layout for fragments
 */
private fun createContainerLayout(containerId: Int, context: android.content.Context): FrameLayout {
    return FrameLayout(context).apply {
        // The fixed id lets the activity's FragmentManager locate this FrameLayout when fragments
        // are added by containerId.
        id = containerId
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    }
}
