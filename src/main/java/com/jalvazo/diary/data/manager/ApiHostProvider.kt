package com.jalvazo.diary.data.manager

import java.net.Inet4Address
import java.net.NetworkInterface

object ApiHostProvider {

    // The setting "diary.api.host" (a system property) points the app at another server, e.g. the
    // stand-in server on this machine.
    private val baseUrlLazy: Lazy<String> = lazy { System.getProperty("diary.api.host") ?: "http://newapi.example" }


    // Picks a LAN server address based on the subnet of the local IPv4 address
    private fun resolveHostUrl(): String {
        val ipAddress = findLocalIpv4Address()
        val baseIp = ipAddress?.let { ipStr ->
            when {
                ipStr.startsWith("192.168.1.") -> "http://192.168.1.6:9001"
                ipStr.startsWith("192.168.0.") -> "http://192.168.0.244:9001"
                ipStr.startsWith("192.168.31.") -> "http://192.168.31.105:9001"
                else -> "http://192.168.1.6:9001"
            }
        } ?: "http://192.168.1.6:9001"
        return baseIp
    }

    private fun findLocalIpv4Address(): String? {

        return try {

            for (nif in NetworkInterface.getNetworkInterfaces()!!) {
                for (addr in nif.inetAddresses!!) {
                    if (!addr.isLoopbackAddress() && addr is Inet4Address) {
                        return addr.hostAddress
                    }
                }
            }
            null
        } catch (e: Exception) {
            null
        }
    }

    fun getBaseUrl(): String = baseUrlLazy.value


}
