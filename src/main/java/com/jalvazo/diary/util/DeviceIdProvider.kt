/*
 * Returns a per-install identifier, which is a random UUID made on the first call and stored in
 * private SharedPreferences. Later calls return the same value until app data is cleared.
 */
package com.jalvazo.diary.util

import android.content.Context
import androidx.core.content.edit
import java.util.UUID

object DeviceIdProvider {
    private const val PREFS_NAME = "my_device_id_prefs"
    private const val KEY_DEVICE_ID = "device_id"

    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var deviceId = prefs.getString(KEY_DEVICE_ID, null)
        // A blank stored value is treated like a missing one and replaced.
        if (deviceId.isNullOrBlank()) {
            deviceId = UUID.randomUUID().toString()
            prefs.edit {
                putString(KEY_DEVICE_ID, deviceId)
            }
        }
        return deviceId
    }
}
