/*
 * Declares the Retrofit client for app-level reporting: ad eCPM reports, fetching the global app
 * settings, and reporting IP information.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.AppGlobalSettingDTO
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.EcpmReq
import com.miroto.newapi.cashback.gen.models.IpApiData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Despite its report path, getAppGlobalSetting is the call that returns AppGlobalSettingDTO, and
 * its nullable body has no default, so callers must pass it. askServerInsertIpInfo sends no
 * payload and leaves it to the server to decide whether an IP record is needed, while insertIpInfo
 * sends the IpApiData itself.
 */
interface AppSettingService {
    /**
     * report_ecpm
     * 功能描述: 广告上报
     */
    @POST("/app/report_ecpm")
    fun insertEcpm(@Body reqData: EcpmReq): Observable<BaseRsp<Any>>

    /**
     * report
     * 功能描述: 获取app全局设置
     */
    @POST("/app/report")
    fun getAppGlobalSetting(@Body body: String?): Observable<BaseRsp<AppGlobalSettingDTO>>

    /**
     * report_ip
     * 功能描述: 上报ip信息
     */
    @POST("/app/report_ip")
    fun insertIpInfo(@Body reqData: IpApiData): Observable<BaseRsp<Any>>

    /**
     * report_ask_ip
     * 功能描述: 询问服务器是不是需要插入一条ip信息，并插入
     */
    @POST("/app/report_ask_ip")
    fun askServerInsertIpInfo(@Body body: String = ""): Observable<BaseRsp<Any>>

}
