/*
 * Hosts the live photo player screen and keeps the read-media permission in Compose state, so the
 * UI recomposes once the permission result arrives. On creation the permission is checked, and if
 * it is held CameraMediaStore is asked to refresh; a fresh grant initializes it instead. The
 * screen reports its player view through a callback. The activity keeps one reference to that
 * view, resets it to the still image when it is replaced or the activity pauses, and releases it
 * on destroy.
 */
package com.miroto.camera.liveplayer

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.miroto.camera.picker.CameraMediaStore

class LivePhotoPlayerActivity : ComponentActivity() {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, LivePhotoPlayerActivity::class.java))
        }
    }

    private val permissionGranted = mutableStateOf(false)
    private var playerView: LivePhotoPlayerView? = null

    /**
     * Granting any one of the required permissions counts, so on Android 13 and later access to
     * images alone or videos alone is enough.
     */
    private fun hasPermissions(): Boolean = requiredPermissions.any { permission ->
        checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    private val requiredPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    /**
     * This is a property initializer because activity result launchers must be registered before
     * the activity reaches STARTED.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        permissionGranted.value = results.values.any { it }
        if (permissionGranted.value) CameraMediaStore.initialize(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        permissionGranted.value = hasPermissions()
        if (permissionGranted.value) CameraMediaStore.refreshIfDue(this)
        setContent {
            MaterialTheme(colorScheme = lightColorScheme(background = Color.White, surface = Color.White)) {
                Surface(modifier = Modifier.fillMaxSize()) {
                    LivePhotoPlayerScreen(
                        permissionGranted = permissionGranted.value,
                        onBack = { finish() },
                        onRequestPermission = { permissionLauncher.launch(requiredPermissions) },
                    ) { view ->
                        if (playerView !== view) {
                            // Views are compared by identity, and the old view is reset before the
                            // reference moves to the new one.
                            playerView?.resetToStill()
                            playerView = view
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        playerView?.resetToStill()
        super.onPause()
    }

    override fun onDestroy() {
        // The field is cleared after release so the finished activity no longer points at the
        // view.
        playerView?.releasePlayer()
        playerView = null
        super.onDestroy()
    }
}
