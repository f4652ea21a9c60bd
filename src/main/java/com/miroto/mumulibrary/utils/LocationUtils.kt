package com.miroto.mumulibrary.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import com.miroto.mumulibrary.manager.ActivityStackManager
import java.util.Locale

/**
 * Singleton, so this one locationListener is shared by every getBestLocation call and is
 * registered again on each call, for one fix.
 */
object LocationUtils {

    // 定义一个位置监听器
    private val locationListener: LocationListener = object : LocationListener {
        // Every fix from the GPS or network updates requested in getBestLocation arrives here.
        override fun onLocationChanged(location: Location) {
            handleLocation(location)
        }

        override fun onStatusChanged(
            provider: String,
            status: Int,
            extras: Bundle
        ) {
            // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        }

        override fun onProviderEnabled(provider: String) {
            // 当provided可用时，调用此函数
        }

        override fun onProviderDisabled(provider: String) {
            // 当provided禁用时，调用此函数
        }
    }

    // 处理位置信息
    fun handleLocation(location: Location?) {
        if (location != null) {
            val latitude = location.latitude
            val longitude = location.longitude
        }
    }

    // 获取当前位置对应的地址
    fun getAddressFromLocation(context: Context = ActivityStackManager.getApplicationContext()): Address? {
        // 获取最佳位置
        val location = getBestLocation(context)

        if (location != null) {
            // 进行反向地理编码
            var addresses: List<Address>? = null
            // Geocoder can throw when the service is unavailable. The failure is only printed and
            // is treated as no address.
            try {
                val geocoder = Geocoder(context, Locale.getDefault())
                // maxResults is 1, so only the first candidate is ever read.
                addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (addresses != null && addresses.isNotEmpty()) {
                return addresses[0]
            }
        }
        return null
    }

    // 获取最佳位置
    private fun getBestLocation(context: Context): Location? {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_FINE
        criteria.isAltitudeRequired = false
        criteria.isBearingRequired = false
        criteria.isCostAllowed = true
        criteria.powerRequirement = Criteria.POWER_LOW

        // Both fine and coarse permission must be granted. If either is missing, no cached fix is
        // read and no updates are registered.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Only cached fixes are compared here, so the result may be stale. Providers with no
            // cached fix are skipped.
            val providers = locationManager.allProviders
            var bestLocation: Location? = null

            for (provider in providers) {
                val location = locationManager.getLastKnownLocation(provider)
                if (location != null) {
                    // A smaller accuracy value is a smaller error radius in metres. On a tie the
                    // earlier provider wins.
                    if (bestLocation == null || location.accuracy < bestLocation.accuracy) {
                        bestLocation = location
                    }
                }
            }

            // Registered after bestLocation is chosen, so these updates never change this call's
            // return value. They only feed locationListener, one fix from each provider, and then
            // end, so the hardware is not kept on. The fixes arrive on the main looper, so a
            // worker thread with no looper of its own may call this.
            locationManager.apply {
                requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.getMainLooper())
                requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper())
            }
            return bestLocation
        }
        return null
    }
}
