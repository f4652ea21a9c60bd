/*
 * Checks connectivity by asking ConnectivityManager for the active network, using the application
 * context from ActivityStackManager.
 */
package com.jalvazo.diary.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.manager.ActivityStackManager

/**
 * 判断当前网络是否连接
 */
object NetworkHelper {

    fun isNetworkConnected(): Boolean {
        return try {
            val cm =
                ActivityStackManager.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            activeNetwork != null && activeNetwork.isConnected
        } catch (e: Exception) {
            Log.error(e)
            // On any error the result is true, so callers carry on as if online instead of
            // stopping on a failed check.
            true
        }
    }

}
