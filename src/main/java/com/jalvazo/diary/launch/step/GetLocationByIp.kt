/*
 * Launch step that runs only when AdManager reports location self-select. It looks up location by
 * public IP over HTTP and then hands off to the global view model: uploadIpInfo on a successful
 * parse, syncIpInfo otherwise. The suspended step resumes only from those view-model callbacks,
 * always with true.
 */
package com.jalvazo.diary.launch.step

import android.content.Context
import android.util.Log
import app.model.LaunchStep
import com.google.gson.Gson
import com.jalvazo.diary.data.manager.AdManager
import com.jalvazo.diary.util.getGlobalViewModel
import com.miroto.newapi.cashback.gen.models.IpApiData
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object GetLocationByIp : LaunchStep {

    override val name: String
        get() = "根据IP获取位置信息"

    override suspend fun execute(context: Context): Boolean {
        val vm = context.getGlobalViewModel()
        // A null flag counts as false, so the lookup is skipped and the step succeeds at once.
        if (!(AdManager.isLocationSelfSelect() ?: false)) return true
        // Every outcome resumes with true so the launch chain never blocks on this step
        return suspendCancellableCoroutine { continuation ->
            // The setting "diary.ip.api" (a system property) points the lookup at another service,
            // e.g. the stand-in server on this machine.
            val request = Request.Builder()
                .url(System.getProperty("diary.ip.api") ?: "http://ip-api.com/json/?lang=zh-CN")
                .build()
            // callTimeout caps the whole call, including connecting and reading the body, at three
            // seconds; if it expires, the failure arrives through onFailure.
            val client = OkHttpClient.Builder().callTimeout(3, TimeUnit.SECONDS).build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("GetLocationByIp", "请求失败: ${e.message}")
                    vm.syncIpInfo {
                        // The isActive check skips the resume once the coroutine is cancelled or
                        // already resumed, since a second resume would throw.
                        if (continuation.isActive) continuation.resume(true)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // string() reads and closes the body; a null or blank body goes to syncIpInfo
                    // without parsing.
                    val json = response.body?.string()
                    if (json.isNullOrBlank()) {
                        Log.w("GetLocationByIp", "响应体为空")
                        vm.syncIpInfo {
                            if (continuation.isActive) continuation.resume(true)
                        }
                        return
                    }
                    try {
                        val data = Gson().fromJson(json, IpApiData::class.java)
                        // Only a status of "success" counts as a located result; any other value,
                        // such as "fail", goes to syncIpInfo.
                        if (data.status == "success") {
                            // The address is built only for the debug log, for example country,
                            // region, city, ISP and then the queried IP in parentheses.
                            val addr = "${data.country}, ${data.regionName}, ${data.city}, ${data.isp} (${data.query})"
                            Log.d("GetLocationByIp", "解析成功：$addr")
                            vm.uploadIpInfo(data) {
                                if (continuation.isActive) continuation.resume(true)
                            }
                        } else {
                            Log.w("GetLocationByIp", "IP定位失败：$json")
                            vm.syncIpInfo {
                                if (continuation.isActive) continuation.resume(true)
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON thrown by Gson also falls back to syncIpInfo, so a parse
                        // error still resumes the step.
                        Log.e("GetLocationByIp", "JSON解析异常: ${e.message}")
                        vm.syncIpInfo {
                            if (continuation.isActive) continuation.resume(true)
                        }
                    }
                }
            })
        }
    }

}
