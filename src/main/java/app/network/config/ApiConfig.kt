/*
 * Holds the network settings as mutable properties. They cover whether the network layer is on,
 * the host, factories for the base request and the network check, a hook for response bodies, and
 * three timeouts that default to 30.
 */
package app.network.config

import com.miroto.newapi.cashback.gen.models.BaseReq
import com.miroto.newapi.cashback.gen.models.BaseRsp

/**
 * 全局配置文件
 */
open class ApiConfig(
    enabled: Boolean,
    debug: Boolean,
    apiHost: String,
    createBaseReq: () -> BaseReq<Any?>,
    checkNetWork: () -> Boolean,
    responseBodyInterceptor: (BaseRsp<*>) -> Unit,
    connectTimeout: Long = 30,
    readTimeout: Long = 30,
    writeTimeout: Long = 30
) {
    /**
     * 是否启用网络框架
     */
    var enabled: Boolean = enabled

    var debug: Boolean = debug

    /**
     * 服务器apiUrl
     */
    var apiHost:String = apiHost
    /**
     * 自定义请求基类数据
     */
    var createBaseReq: () -> BaseReq<Any?>  = createBaseReq
    /**
     * 自定义判断当前网络状态的回调接口
     */
    var checkNetWork:() -> Boolean  = checkNetWork
    /**
     * 响应数据结构统一截取回调
     */
    var responseBodyInterceptor: (BaseRsp<*>) -> Unit = responseBodyInterceptor

    var connectTimeout: Long = connectTimeout

    var readTimeout: Long = readTimeout

    var writeTimeout: Long = writeTimeout

    companion object {
        /**
         * The default is disabled, with an empty host, a network check that always answers false,
         * a no-op response hook and timeouts of 30.
         */
        val default = ApiConfig(
            false,
            false,
            "",
            { BaseReq("",0,"","","",0,"","",-1,null) },
            { false },
            {}
        )
    }
}
