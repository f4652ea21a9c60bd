/*
 * Wraps four settings endpoints of a Retrofit service in two forms: callback methods that enqueue
 * the call, and suspend methods that run it synchronously on the IO dispatcher. Every method goes
 * through appSettingService, so each request gets its service from the provider and ApiConfig
 * anew. The callback forms turn transport failures into a reply from failedRsp. The suspend forms
 * let exceptions from execute escape and throw NullPointerException when the body is null.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import com.miroto.newapi.cashback.gen.models.AppGlobalSettingDTO
import com.melnerex.apiclient.apis.adcamp.models.AppStaticPageDTO
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetPopupWindowReq
import com.melnerex.apiclient.apis.adcamp.models.PopupWindowRsp
import java.util.Dictionary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AppSettingApi {

    /**
     * Each access builds a new service through the client. If instance returns null, this
     * throws NullPointerException.
     */
    val appSettingService: AppSettingService
        get() {
            // Nothing is cached here, so each of the eight request methods below repeats this
            // chain on every call.
            return RetrofitProvider.instance!!
                .createRetrofit(ApiConfig.instance)
                .create(AppSettingService::class.java)
        }
    /**
     * The callback forms call back with a non-null body or, on failure, a failed reply; a bodiless
     * response is silent. The three methods below follow the same rule.
     */
    fun getAllRspCode(callback: (BaseRsp<Dictionary<String, String>>) -> Unit) {
        appSettingService
            .getAllRspCode().enqueue(object :
                Callback<BaseRsp<Dictionary<String, String>>?> {
                override fun onResponse(
                    call: Call<BaseRsp<Dictionary<String, String>>?>,
                    response: Response<BaseRsp<Dictionary<String, String>>?>
                ) {
                    val rsp = response.body() ?: return

                    callback(rsp )
                }

                // Transport failures give the callback a failed reply. HTTP errors still give no
                // signal, so no flow should wait on this callback to continue.
                override fun onFailure(
                    call: Call<BaseRsp<Dictionary<String, String>>?>,
                    t: Throwable
                ) {
                    // The throwable, such as a timeout or an unreachable host, becomes a BaseRsp
                    // of the same type, so the callback needs only one parameter type for success
                    // and failure.
                    callback(failedRsp(t))
                }
            })
    }
    /**
     * Same flow as getAllRspCode, with an AppGlobalSettingDTO payload.
     */
    fun getAppGlobalSetting(callback:(BaseRsp<AppGlobalSettingDTO>) -> Unit) {
        appSettingService
            .getAppGlobalSetting().enqueue(object :
                Callback<BaseRsp<AppGlobalSettingDTO>?> {
                override fun onResponse(
                    call: Call<BaseRsp<AppGlobalSettingDTO>?>,
                    response: Response<BaseRsp<AppGlobalSettingDTO>?>
                ) {
                    val rsp =
                        response.body() ?: return

                    callback(rsp )
                }

                override fun onFailure(
                    call: Call<BaseRsp<AppGlobalSettingDTO>?>,
                    t: Throwable
                ) {
                    callback(failedRsp(t))
                }
            })
    }

    /**
     * Same flow as getAllRspCode; the payload is a list, so an empty list still reaches the
     * callback as a normal reply.
     */
    fun getAppStaticPage(callback:(BaseRsp<List<AppStaticPageDTO>>) -> Unit) {
        appSettingService
            .getAppStaticPage()
            .enqueue(object : Callback<BaseRsp<List<AppStaticPageDTO>>?> {
                override fun onResponse(
                    call: Call<BaseRsp<List<AppStaticPageDTO>>?>,
                    response: Response<BaseRsp<List<AppStaticPageDTO>>?>
                ) {
                    val rsp = response.body() ?: return

                    callback(rsp )
                }

                override fun onFailure(
                    call: Call<BaseRsp<List<AppStaticPageDTO>>?>,
                    t: Throwable
                ) {
                    callback(failedRsp(t))
                }
            })
    }

    /**
     * The request object goes to the service unchanged; replies follow the same callback rule as
     * above.
     */
    fun getPopupWindowV2(req: GetPopupWindowReq, callback: (BaseRsp<PopupWindowRsp>) -> Unit) {
        appSettingService
            .getPopupWindowV2(req).enqueue(object :
                Callback<BaseRsp<PopupWindowRsp>?> {
                override fun onResponse(
                    call: Call<BaseRsp<PopupWindowRsp>?>,
                    response: Response<BaseRsp<PopupWindowRsp>?>
                ) {
                    val rsp = response.body() ?: return

                    callback(rsp )
                }

                override fun onFailure(
                    call: Call<BaseRsp<PopupWindowRsp>?>,
                    t: Throwable
                ) {
                    callback(failedRsp(t))
                }
            })
    }

    /**
     * execute blocks, so withContext(Dispatchers.IO) keeps the wait off the caller's dispatcher.
     * For a 404, body() is null and the !! throws NullPointerException. A network failure throws
     * from execute to the caller rather than becoming a failedRsp reply.
     */
    suspend fun getAllRspCode():BaseRsp<Dictionary<String, String>>{
        return withContext(Dispatchers.IO){
            appSettingService
                .getAllRspCode().execute().body()!!
        }
    }
    /**
     * Same blocking call and failure behaviour as the suspend getAllRspCode.
     */
    suspend fun getAppGlobalSetting():BaseRsp<AppGlobalSettingDTO>{
        return withContext(Dispatchers.IO){
            appSettingService
                .getAppGlobalSetting().execute().body()!!
        }
    }
    /**
     * Same as above; an empty list body is returned as is, and only a null body throws.
     */
    suspend fun getAppStaticPage():BaseRsp<List<AppStaticPageDTO>>{
        return withContext(Dispatchers.IO){
            appSettingService
                .getAppStaticPage().execute().body()!!
        }
    }

    /**
     * Same as above, with req passed through to the service unchanged.
     */
    suspend fun getPopupWindowV2(req:GetPopupWindowReq):BaseRsp<PopupWindowRsp>{
        return withContext(Dispatchers.IO){
            appSettingService
                .getPopupWindowV2(req).execute().body()!!
        }
    }
}
