/*
 * A tab's content is either a Fragment from a provider function or a composable that receives a
 * mutable full-screen flag.
 */
package app.tabs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.fragment.app.Fragment

sealed class TabPage(val kind:String) {
    data class FragmentPage(val fragmentProvider:()->Fragment):TabPage("fragment")
    data class ComposePage(val content:@Composable (isFullScreen:MutableState<Boolean>)->Unit):TabPage("compose")
}
