/*
 * Renders a Compose screen whose two buttons drive AdManager, then swaps those buttons for
 * MediationListScreen. A remembered flag starts false. The lambda handed to
 * AdManager.showInterstitial sets it true, which recomposes the Box to show the mediation list
 * instead. Nothing on this screen sets the flag back to false.
 */
package com.miroto.ad.views

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.miroto.ad.AdManager

@Composable
fun MainScreen() {
    val context = LocalContext.current
    // Held with remember, so it survives recomposition but is reset to false by a configuration
    // change.
    var showMediationInfo by remember { mutableStateOf(false) }

    Scaffold(containerColor = Color.White) { paddingValues ->
        Box(modifier = Modifier.padding(paddingValues), contentAlignment = Alignment.TopStart) {
            if (showMediationInfo) {
                MediationListScreen()
            }
            else {
                Column(modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(space = 10.dp, alignment =
                        Alignment.CenterVertically),
                        horizontalAlignment = Alignment.CenterHorizontally) {
                    // Initialization is its own tap; the Show ad button never calls initialize
                    // itself.
                    Button(onClick = {
                        AdManager.initialize(context)
                    }) { Text(text = "Initialize") }
                    Button(onClick = {
                        AdManager.showInterstitial(context) {
                            // The as? cast gives null when the context is not an Activity; loadAd
                            // is then skipped, but the flag is still set.
                            val activity = context as? Activity
                            activity?.let { AdManager.loadAd(it) }
                            showMediationInfo = true
                        }
                    }) { Text(text = "Show ad") }
                }
            }
        }
    }
}
