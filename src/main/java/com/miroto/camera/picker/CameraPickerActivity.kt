/*
 * Hosts the media picker. It builds a CameraPickerConfig from intent extras, tracks the media read
 * permission level in Compose state and renders cameraPickerScreen with it. The permission level
 * is computed at startup from checkSelfPermission and again in the permission request callback;
 * both go through resolvePermissionState over the set that getMediaPermissions returns for the API
 * level and mode. On submit, a lifecycle coroutine hands the selection to
 * CameraPickerContract.finishWithResult, which may start a next intent through pickerLauncher.
 * That launcher forwards an OK result to this activity's caller and finishes.
 */
package com.miroto.camera.picker

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import com.miroto.camera.common.ToastDisplay
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class CameraPickerActivity : ComponentActivity() {
    /**
     * The setContent lambda reads this Compose state, so reassigning it in the permission callback
     * recomposes the screen with the new level.
     */
    private var permissionState by mutableStateOf(MediaAccessLevel.None)

    /**
     * The launcher is registered at field initialisation because registerForActivityResult must be
     * called before the activity is started. The callback map holds each requested permission and
     * whether it was granted.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map ->
            // Android 14 的部分照片权限也不会被判定为 None。
            permissionState = resolvePermissionState(map, isVideoOrMixedMode())
            // Editing files are cleaned up only when some access was granted.
            if (permissionState != MediaAccessLevel.None) {
                CameraPickerContract.cleanupEditingFiles(this)
            }
        }

    /**
     * A result other than RESULT_OK leaves this activity open, so the picker stays on screen.
     */
    private val pickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // 结果 Intent 原样透传给调用方。
                setResult(result.resultCode, result.data)
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // 调用方通过 Intent 传入页面配置。
        val config = CameraPickerConfig(
            maxSelection = intent.getIntExtra("max_selection", 1).coerceAtLeast(1),
            videoMode = intent.getBooleanExtra("video_mode", false),
            mixedMediaMode = intent.getBooleanExtra("mixed_media_mode", false),
            pictureLiveMode = intent.getBooleanExtra("picture_live_mode", false),
            livePhotoOnly = intent.getBooleanExtra("live_photo_only", false),
            extractLivePhotoVideo =
                if (intent.hasExtra("extract_live_photo_video")) {
                    intent.getBooleanExtra("extract_live_photo_video", false)
                } else {
                    intent.getBooleanExtra("video_mode", false) ||
                        intent.getBooleanExtra("picture_live_mode", false)
                },
            darkTheme = intent.getBooleanExtra("dark_theme", false),
            showLivePhotoIndicatorOnPicture =
                intent.getBooleanExtra("live_photo_indicator_on_picture", true),
            suppressSubmitLoading = intent.getBooleanExtra("suppress_submit_loading", false),
            maxMediaSizeBytes = intent.getLongExtra("max_media_size_bytes", 0L),
            hasNextIntent = intent.hasExtra("next_intent"),
            pickerPurpose = intent.getStringExtra("picker_purpose"),
            submitText = intent.getStringExtra("submit_text"),
            freeMaxSelection = intent.getIntExtra(
                "free_max_selection",
                intent.getIntExtra("max_selection", 1).coerceAtLeast(1)
            ),
            selectionGateKey = intent.getStringExtra("selection_gate_key")
        )

        // 启动时先做一次刷新，保证首屏拿到的是当前系统权限快照，而不是默认值。
        permissionState = checkPermissionState(config.videoMode || config.mixedMediaMode)
        // The picker session is cleared only when the startup snapshot shows some media access.
        if (permissionState != MediaAccessLevel.None) {
            CameraPickerContract.clearPickerSession(this)
        }

        setContent {
            cameraPickerScreen(
                config = config,
                permissionState = permissionState,
                onBack = { finish() },
                onRequestPermission = {
                    permissionLauncher.launch(
                        getMediaPermissions(config.videoMode || config.mixedMediaMode)
                    )
                },
                onSubmit = { items, completeSubmitLoading ->
                    // 文件处理放在 lifecycleScope 中执行。
                    lifecycleScope.launch {
                        try {
                            CameraPickerContract.finishWithResult(
                                activity = this@CameraPickerActivity,
                                selectedItems = items,
                                extractLivePhotoVideo = config.extractLivePhotoVideo,
                                startNextIntentForResult = { intent ->
                                    pickerLauncher.launch(intent)
                                }
                            )
                        } catch (throwable: Throwable) {
                            // Rethrowing cancellation stops a destroyed activity from being
                            // treated as a failed submit, so no toast or cleanup runs then.
                            if (throwable is CancellationException) {
                                throw throwable
                            }
                            // 处理失败时清理并提示用户重新选择。
                            CameraPickerContract.cleanupEditingFiles(this@CameraPickerActivity)
                            ToastDisplay.show(this@CameraPickerActivity, "文件已不存在，请重新选择")
                            // The callback may be null. When it is present, it ends the screen's
                            // submit loading so the user can choose again.
                            completeSubmitLoading?.invoke()
                        }
                    }
                }
            )
        }
    }

    /**
     * Builds a permission-to-granted map shaped like the launcher's result, so both paths share
     * resolvePermissionState.
     */
    private fun checkPermissionState(videoMode: Boolean): MediaAccessLevel {
        val permissionResultMap = getMediaPermissions(videoMode).associateWith { permission ->
            checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        }
        return resolvePermissionState(permissionResultMap, videoMode)
    }

    /**
     * Reads the same extras as the config's videoMode or mixedMediaMode.
     */
    private fun isVideoOrMixedMode(): Boolean {
        return intent.getBooleanExtra("video_mode", false) ||
            intent.getBooleanExtra("mixed_media_mode", false)
    }

    /**
     * Example: on API 34 in video mode this returns three permissions: images, video and
     * user-selected visual media. Below API 33 it returns only READ_EXTERNAL_STORAGE.
     */
    private fun getMediaPermissions(videoMode: Boolean): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            buildList {
                add(Manifest.permission.READ_MEDIA_IMAGES)
                if (videoMode) {
                    add(Manifest.permission.READ_MEDIA_VIDEO)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                }
            }.toTypedArray()
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Any permission missing from the map counts as not granted, because each lookup is compared
     * with true.
     */
    private fun resolvePermissionState(
        permissionResultMap: Map<String, Boolean>,
        videoMode: Boolean
    ): MediaAccessLevel {
        val hasImages = permissionResultMap[Manifest.permission.READ_MEDIA_IMAGES] == true
        val hasVideos = permissionResultMap[Manifest.permission.READ_MEDIA_VIDEO] == true
        val hasLegacy = permissionResultMap[Manifest.permission.READ_EXTERNAL_STORAGE] == true
        // The user-selected grant counts only on API 34 or later.
        val hasPartial =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                permissionResultMap[Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED] == true
        return when {
            // READ_EXTERNAL_STORAGE 视为完整读权限。
            hasLegacy -> MediaAccessLevel.Full
            // Example in video or mixed mode: images granted with video denied gives Partial, only
            // the user-selected grant gives Partial, and nothing granted gives None.
            videoMode -> {
                // 视频/混合模式需要照片和视频权限都授予才算 Full。
                if (hasImages && hasVideos) MediaAccessLevel.Full else
                    if (hasImages || hasVideos || hasPartial) MediaAccessLevel.Partial else MediaAccessLevel.None
            }
            // In image-only mode, READ_MEDIA_IMAGES alone is enough for Full.
            hasImages -> MediaAccessLevel.Full
            else -> if (hasImages || hasVideos || hasPartial) MediaAccessLevel.Partial else MediaAccessLevel.None
        }
    }
}
