/*
 * Checks PermissionController.requestPermissionGroup on a bare FragmentActivity with the camera
 * permission. A permission that is already granted triggers the success callback at once, without
 * asking. Otherwise a rationale dialog comes first, and its confirm button sends the system
 * request. A denial then triggers the failure callback and opens the app's settings page.
 */
package com.miroto.mumulibrary

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.collection.arrayMapOf
import androidx.fragment.app.FragmentActivity
import com.miroto.mumulibrary.manager.PermissionController
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionControllerTest {
    /**
     * Built fresh for every test by setUp; outcomes is likewise new with each test instance.
     */
    private lateinit var activity: FragmentActivity
    private val outcomes = mutableListOf<String>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * The success and failure callbacks each record their outcome, so both the order and the count
     * of calls can be checked.
     */
    private fun request() = PermissionController(activity).requestPermissionGroup(
        "为了拍照，我们",
        arrayMapOf(Manifest.permission.CAMERA to "相机"),
        { outcomes.add("granted") },
        { outcomes.add("denied") }
    )

    @Test
    fun grantedPermissionSucceedsWithoutAsking() {
        // Granted at application level, which the controller treats as already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        request()

        assertEquals(listOf("granted"), outcomes)
        // No system request was made.
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun refusedPermissionFailsAfterRationaleAndSystemRequest() {
        request()
        // Confirms the rationale dialog; idling the looper then lets the system request go out.
        activity.window.decorView.findViewById<View>(R.id.etv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())

        // Robolectric gives no answer of its own, so the denial is fed back directly, using the
        // request's own code and permissions.
        activity.onRequestPermissionsResult(
            asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("denied"), outcomes)
        // Refused with no rationale to show: only the app's settings page can grant it now.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity?.action)
    }
}
