/*
 * Shows a Compose screen of live photos that depends on media-read permission, and tracks at most
 * one player view at a time. The screen reports each player that attaches. The activity resets the
 * previously tracked player to its still frame before tracking the new one, and drops the
 * reference when playback pauses. onPause resets the tracked player and onDestroy releases it, so
 * lifecycle cleanup reaches only the player held at that moment.
 */
package com.jalvazo.diary.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.miroto.camera.liveplayer.LivePhotoPlayerView

class MyLivePhotoActivity : ComponentActivity() {

    private var playerView: LivePhotoPlayerView? = null
    /**
     * Held as Compose state so that a permission result recomposes the screen with the new value.
     */
    private var granted by mutableStateOf(false)

    /**
     * Created as a property initializer so registration happens before the activity starts, which
     * registerForActivityResult requires. One granted entry is enough: images granted with video
     * denied still sets granted to true.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        granted = results.values.any { it }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyLivePhotoActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-read on every creation, including recreation after rotation, so a grant made
        // elsewhere is picked up.
        granted = hasPermissions()

        setContent {
            MaterialTheme(colorScheme = lightColorScheme(background = Color.White, surface = Color.White)) {
                Surface(Modifier.fillMaxSize()) {
                    MyLivePhotoScreen(
                        permissionGranted = granted,
                        onBack = { finish() },
                        onRequestPermission = { permissionLauncher.launch(requiredPermissions()) },
                        onItemAttach = { player ->
                            if (playerView !== player) {
                                // Identity comparison: attaching the same player again does not
                                // reset it, while a different player stops the old one first.
                                playerView?.resetToStill()
                                playerView = player
                            }
                        },
                        onPausePlayback = {
                            playerView?.cooldownAfterGesture()
                            playerView = null
                        }
                    )
                }
            }
        }
    }

    override fun onPause() {
        playerView?.resetToStill()
        super.onPause()
    }

    override fun onDestroy() {
        playerView?.releasePlayer()
        playerView = null
        super.onDestroy()
    }

    private fun hasPermissions(): Boolean {
        // Passes if any single permission is held, matching the launcher's rule.
        return requiredPermissions().any {
            checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun requiredPermissions(): Array<String> {
        // API 33 and later split storage reading into separate image and video permissions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }
}
