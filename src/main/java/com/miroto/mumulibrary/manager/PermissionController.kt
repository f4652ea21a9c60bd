/*
 * Requests runtime permissions as a labelled group and shows a rationale dialog first when needed.
 * requestPermissionGroup rewrites the map for the running API level and checks the current grants.
 * If any permission is missing, it shows a dialog whose text is built from the labels. Confirming
 * the dialog runs the request through PermissionRequester. A denied result opens the app settings
 * page if it is permanently denied and shows a toast otherwise, and then fail runs. showConfirm
 * reuses the same dialog layout for a generic prompt.
 */
package com.miroto.mumulibrary.manager

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.miroto.mumulibrary.R
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.getSubjectColorDrawable
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.extentions.showToast
import com.miroto.mumulibrary.permission.Permission
import com.miroto.mumulibrary.permission.PermissionRequester
import com.miroto.mumulibrary.view.ElasticTextView

class PermissionController(
    val activity: FragmentActivity,
) {

    private fun requestPermission(
        permissionName: String,
        onGranted: (Permission) -> Unit,
        onDenied: (Permission) -> Unit
    ) {
        // The lambda's last expression hands permission.granted back to onResult after the
        // matching callback has run.
        PermissionRequester.from(activity)
            .request(permissionName)
            .onResult { permission ->
                if (permission.granted) {
                    onGranted(permission)
                } else {
                    onDenied(permission)
                }
                permission.granted
            }
    }

    private fun requestPermissions(
        permissions: ArrayList<String>,
        onGranted: () -> Unit,
        onDenied: (Permission) -> Unit
    ) {
        PermissionRequester.from(activity)
            .request(*permissions.toTypedArray())
            .onResult { result ->
                if (result.granted) {
                    // A result that is granted but still reports needsSettings() calls neither
                    // onGranted nor onDenied.
                    if (!result.needsSettings()) {
                        onGranted()
                    }
                } else {
                    onDenied(result)
                }
                result.granted
            }
    }

    private fun showPermissionDialog(
        content: String,
        onCancel: (() -> Unit)? = null,
        onConfirm: () -> Unit
    ) {
        val contentView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_permission, null, false)
        contentView.findViewById<ImageView>(R.id.iv_light)
            .setImageDrawable(getSubjectColorDrawable(R.mipmap.ic_tip))

        val holder = DialogHolder(contentView)

        contentView.findViewById<TextView>(R.id.tv_content).text = content
        // Cancel dismisses the dialog first and only then runs the optional callback, so a null
        // onCancel simply closes it.
        contentView.findViewById<ElasticTextView>(R.id.etv_cancel).setThrottledClick {
            holder.dialog.dismiss()
            onCancel?.invoke()
        }
        contentView.findViewById<ElasticTextView>(R.id.etv_confirm).setThrottledClick {
            holder.dialog.dismiss()
            // onConfirm is posted to the view, so it runs on a later main-thread pass after
            // dismiss() has returned, not inside the click handling.
            contentView.post { onConfirm() }
        }
        holder.dialog.show()
    }

    private fun requestMappedPermissions(
        map: ArrayMap<String, String>,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        requestPermissions(ArrayList(map.keys), success) {
            // Looks up the display label by the permission name that was denied; it is used only
            // for the toast below.
            val permissionName = map[it.name]
            if (it.permanentlyDenied) {
                openAppSettings()
            } else {
                showToast("请开启${permissionName}权限")
            }
            // fail runs on both branches, so the caller is told of the denial whether settings
            // were opened or a toast was shown.
            fail()
        }
    }

    private fun buildRationaleMessage(
        pkg: String,
        map: ArrayMap<String, String>
    ): String {
        return buildString {
            append("$pkg\n需获取")
            // Labels are joined with 、, except that the last two are joined with 和 and 权限 is added
            // at the end. With labels A, B, C (size 3), index 0 < 1 gives "A、", index 1 == 1 gives
            // "B和" and index 2 gives "C权限". A single label takes the else branch and gives "A权限",
            // and an empty map adds nothing after 需获取.
            map.values.forEachIndexed { index, text ->
                append(
                    if (index < map.size - 2) {
                        "$text、"
                    } else if (index == map.size - 2) {
                        "${text}和"
                    } else {
                        "${text}权限"
                    }
                )
            }
        }
    }

    private fun areAllGranted(map: ArrayList<String>): Boolean {
        // An empty list yields true, so requestPermissionGroup skips the dialog and goes straight
        // to the request.
        return map.all { permission ->
            PermissionRequester.from(activity).isGranted(permission)
        }
    }

    private fun openAppSettings() {
        try {
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${activity.packageName}")
            ).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
            }
            // Any Throwable here, for example when nothing can handle the settings intent, is
            // logged and otherwise ignored.
            ActivityCompat.startActivityForResult(
                activity, intent, REQUEST_CODE_SETTINGS, null
            )
        } catch (e: Throwable) {
            Log.error(e)
        }
    }

    fun showConfirm(
        message: String,
        cancelStr: String? = null,
        confirmStr: String? = null,
        onConfirm: () -> Unit,
        onCancel: (() -> Unit)? = null
    ) {
        val contentView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_permission, null, false)
        contentView.findViewById<ImageView>(R.id.iv_light)
            .setImageDrawable(getSubjectColorDrawable(R.mipmap.ic_tip))

        val holder = DialogHolder(contentView)

        contentView.findViewById<TextView>(R.id.tv_content).text = message
        // A null string keeps whatever text the layout defines for that button.
        cancelStr?.let {
            contentView.findViewById<ElasticTextView>(R.id.etv_cancel).text = it
        }
        confirmStr?.let {
            contentView.findViewById<ElasticTextView>(R.id.etv_confirm).text = it
        }
        contentView.findViewById<ElasticTextView>(R.id.etv_cancel).setThrottledClick {
            holder.dialog.dismiss()
            onCancel?.invoke()
        }
        contentView.findViewById<ElasticTextView>(R.id.etv_confirm).setThrottledClick {
            holder.dialog.dismiss()
            contentView.post { onConfirm() }
        }
        holder.dialog.show()
    }

    /**
     * 请求权限并显示理由对话框
     */
    fun requestPermissionGroup(
        name: String,
        permissionMap: ArrayMap<String, String>,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        // The map is adjusted before the grant check and the message are built, so both use the
        // replaced media permissions.
        val adjustedMap = mapStorageToMediaPermissions(permissionMap)
        if (!areAllGranted(ArrayList(adjustedMap.keys))) {
            // Cancelling the rationale dialog counts as failure and calls fail without making any
            // request.
            showPermissionDialog(buildRationaleMessage(name, adjustedMap), fail) {
                requestMappedPermissions(adjustedMap, success, fail)
            }
        } else {
            // Even when everything is already granted, the request still goes through
            // PermissionRequester, so success or fail is reported the same way.
            requestMappedPermissions(adjustedMap, success, fail)
        }
    }

    companion object {
        /**
         * Passed with the settings intent so that this activity result can be told apart from
         * others.
         */
        const val REQUEST_CODE_SETTINGS: Int = 10000
    }
}


/* ------------------------- 适配层 ------------------------- */

/**
 * 13+ 时：
 *  - 若包含 WRITE_EXTERNAL_STORAGE，则替换为媒体分类读取权限。
 * 中文映射：
 *  - READ_MEDIA_AUDIO -> “读取音频”
 *  - READ_MEDIA_IMAGES -> “读取图片”
 *  - READ_MEDIA_VIDEO -> “读取视频”
 */
private fun mapStorageToMediaPermissions(input: ArrayMap<String, String>): ArrayMap<String, String> {
    // Below API 33, the input map itself is returned unchanged.
    if (Build.VERSION.SDK_INT < 33) return input

    val out = ArrayMap<String, String>()
    // Each entry is copied as it is, except that WRITE_EXTERNAL_STORAGE is replaced by three
    // media-read permissions with their own labels and its original label is dropped.
    input.forEach { (perm, label) ->
        when (perm) {
            "android.permission.WRITE_EXTERNAL_STORAGE" -> {
                out["android.permission.READ_MEDIA_AUDIO"] = "读取音频"
                out["android.permission.READ_MEDIA_IMAGES"] = "读取图片"
                out["android.permission.READ_MEDIA_VIDEO"] = "读取视频"
            }

            else -> {
                out[perm] = label
            }
        }
    }
    return out
}
