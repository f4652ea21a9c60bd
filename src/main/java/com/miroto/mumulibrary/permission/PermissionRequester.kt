/*
 * Requests runtime permissions for a FragmentActivity. request stores the names, then onResult
 * checks them and either answers at once or registers a one-off launcher with the activity's
 * result registry and shows the system dialog. The reply becomes one Permission that names the
 * first refused permission, or the first asked one when all are granted. request has to come
 * before onResult, since onResult reads the names stored last.
 */
package com.miroto.mumulibrary.permission

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks the system for runtime permissions through the activity's result registry. Permissions
 * that are all granted already are answered at once, without a system dialog.
 */
class PermissionRequester private constructor(private val activity: FragmentActivity) {

    private var names: Array<out String> = emptyArray()

    fun isGranted(name: String): Boolean =
        ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED

    fun request(vararg names: String): PermissionRequester {
        this.names = names
        return this
    }

    /** [callback] receives the combined result once; its return value is not used. */
    fun onResult(callback: (Permission) -> Boolean) {
        // Kept locally so a later request call can't change the names this result is judged on.
        val asked = names
        if (asked.all(::isGranted)) {
            // With no names, all() is true, and the answer is a grant named "".
            callback(Permission(asked.firstOrNull().orEmpty(), true))
            return
        }
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        // The registry is used directly so registering works at any point in the lifecycle. The
        // counter makes every key unique, so overlapping requests don't share a slot.
        launcher = activity.activityResultRegistry.register(
            "permission_requester_" + counter.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            // A name counts as granted when the result says so or the permission is already held,
            // which covers names missing from the result map.
            val refused = asked.firstOrNull { result[it] != true && !isGranted(it) }
            if (refused == null) {
                callback(Permission(asked.first(), true))
            } else {
                // A refused permission with no rationale to show means the user chose not to be
                // asked again.
                val permanently = !ActivityCompat.shouldShowRequestPermissionRationale(activity, refused)
                callback(Permission(refused, false, permanently))
            }
        }
        launcher.launch(arrayOf(*asked))
    }

    companion object {
        private val counter = AtomicInteger()

        @JvmStatic
        fun from(activity: FragmentActivity) = PermissionRequester(activity)
    }
}
