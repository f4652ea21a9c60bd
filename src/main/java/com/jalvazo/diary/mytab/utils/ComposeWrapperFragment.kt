/*
 * Shows a Compose tab page inside a fragment. newInstance stores the tab key in the arguments.
 * onCreateView recovers the key, looks the tab up with findTab and renders its ComposePage, with
 * the activity's event center provided through LocalTabEventCenter.
 */
package com.jalvazo.diary.mytab.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import app.tabs.TabPage
import com.jalvazo.diary.mytab.config.findTab
import com.jalvazo.diary.util.LocalTabEventCenter

class ComposeWrapperFragment : Fragment() {

    companion object {
        private const val ARG_TAB_KEY = "tabKey"
        private const val ARG_TAG = "tag"

        fun newInstance(tabKey: String): ComposeWrapperFragment {
            return ComposeWrapperFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TAB_KEY, tabKey)
                    putString(ARG_TAG, "tab_$tabKey")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the key argument if it is not blank, then the "tab_" tag argument, then the
        // fragment's own tag; if none of these is set, an empty View is returned.
        val tabKey = arguments?.getString(ARG_TAB_KEY)
            ?.takeIf(String::isNotBlank)
            ?: arguments?.getString(ARG_TAG)?.removePrefix("tab_")
            ?: tag?.removePrefix("tab_")
            ?: return View(requireContext())

        val activity = activity as? TabStateHolder

        return ComposeView(requireContext()).apply {
            setContent {
                val eventCenter = activity?.eventCenter
                val expandedState = activity?.expandedState
                val page = findTab(tabKey)?.page as? TabPage.ComposePage

                // Renders nothing unless the activity is a TabStateHolder with both values set and
                // the tab's page is a ComposePage; a FragmentPage tab shows blank here.
                if (eventCenter != null && expandedState != null && page != null) {
                    CompositionLocalProvider(LocalTabEventCenter provides eventCenter) {
                        page.content(expandedState)
                    }
                }
            }
        }
    }
}
