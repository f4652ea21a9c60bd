/*
 * Wraps each endpoint of DailyCheckService in two forms: one that enqueues the Retrofit call and
 * hands the parsed BaseRsp to a lambda, and one that suspends, runs the call blocking on
 * Dispatchers.IO and returns the body. Every method first builds a service through
 * getDailyCheckService, so RetrofitProvider must be initialized before anything here runs. The
 * callback form turns transport failures into a BaseRsp through failedRsp, but a response without
 * a body reaches no callback at all. The suspending form lets every failure escape as an
 * exception.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.DailyCheckDTO
import com.melnerex.apiclient.apis.adcamp.models.SignInRsp
import com.melnerex.apiclient.apis.adcamp.models.TodaySignInDTO
import com.melnerex.apiclient.apis.adcamp.models.TodayWatchVideoSignInDTO
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state of its own; each call reads RetrofitProvider and ApiConfig again through
 * getDailyCheckService.
 */
object DailyCheckApi {

    fun getDailyCheckService(): DailyCheckService{
        // The `!!` throws if `RetrofitProvider.instance` is still null, so that client must
        // be set up before any method here runs. Retrofit's `create` gives back a new service
        // proxy each time, and nothing here caches it.
        return RetrofitProvider.instance!!.createRetrofit(ApiConfig.instance).create(DailyCheckService::class.java)
    }

    /**
     * The callback methods follow this shape: enqueue returns at once, and the lambda runs later
     * from Retrofit's callback, at most one time per call.
     */
    fun getDailyCheck(callback: (BaseRsp<List<DailyCheckDTO>>) -> (Unit)){
        getDailyCheckService().getDailyCheck().enqueue(object: Callback<BaseRsp<List<DailyCheckDTO>>> {
            override fun onResponse(call: Call<BaseRsp<List<DailyCheckDTO>>>, response: Response<BaseRsp<List<DailyCheckDTO>>>) {
                // Retrofit's body() is null for a non-2xx status or a missing body, so a response
                // such as HTTP 500 ends here with the callback never invoked; a caller waiting on
                // the lambda gets no signal for that case.
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<List<DailyCheckDTO>>>, t: Throwable) {
                // Network errors and response conversion errors, such as malformed JSON, arrive
                // here; failedRsp(t) builds the BaseRsp, so the caller sees failures in the same
                // type as successes.
                callback(failedRsp(t))
            }
        });
    }

    /**
     * Uses the same enqueue pattern with a SignInRsp payload, which is shared by six methods here:
     * doubleSignIn, installSignIn, restartSignIn, signIn, supplement and watchVideoSignIn.
     */
    fun doubleSignIn(callback: (BaseRsp<SignInRsp>) -> (Unit)){
        getDailyCheckService().doubleSignIn().enqueue(object: Callback<BaseRsp<SignInRsp>> {
            override fun onResponse(call: Call<BaseRsp<SignInRsp>>, response: Response<BaseRsp<SignInRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<SignInRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        });
    }

    /**
     * Yields the same list type as getDailyCheck, but the data comes from a separate service
     * method.
     */
    fun getDailyWatchVideoCheck(callback: (BaseRsp<List<DailyCheckDTO>>) -> (Unit)){
        getDailyCheckService().getDailyWatchVideoCheck().enqueue(object: Callback<BaseRsp<List<DailyCheckDTO>>> {
            override fun onResponse(call: Call<BaseRsp<List<DailyCheckDTO>>>, response: Response<BaseRsp<List<DailyCheckDTO>>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<List<DailyCheckDTO>>>, t: Throwable) {
                callback(failedRsp(t))
            }
        });
    }

    /**
     * Carries a single TodaySignInDTO rather than a list.
     */
    fun getTodaySignInInfo(callback: (BaseRsp<TodaySignInDTO>) -> (Unit)){
        getDailyCheckService().getTodaySignInInfo().enqueue(object: Callback<BaseRsp<TodaySignInDTO>> {
            override fun onResponse(call: Call<BaseRsp<TodaySignInDTO>>, response: Response<BaseRsp<TodaySignInDTO>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<TodaySignInDTO>>, t: Throwable) {
                callback(failedRsp(t))
            }
        });
    }

    /**
     * Carries a TodayWatchVideoSignInDTO, the counterpart of getTodaySignInInfo for the video
     * flow.
     */
    fun getTodayWatchVideoSignInInfo(callback: (BaseRsp<TodayWatchVideoSignInDTO>) -> (Unit)){
        getDailyCheckService().getTodayWatchVideoSignInInfo().enqueue(object: Callback<BaseRsp<TodayWatchVideoSignInDTO>> {
            override fun onResponse(call: Call<BaseRsp<TodayWatchVideoSignInDTO>>, response: Response<BaseRsp<TodayWatchVideoSignInDTO>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<TodayWatchVideoSignInDTO>>, t: Throwable) {
                callback(failedRsp(t))
            }
        });
    }

    fun installSignIn(callback: (BaseRsp<SignInRsp>) -> (Unit)){
        getDailyCheckService().installSignIn().enqueue(object: Callback<BaseRsp<SignInRsp>> {
            override fun onResponse(call: Call<BaseRsp<SignInRsp>>, response: Response<BaseRsp<SignInRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<SignInRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        });
    }

    fun restartSignIn(callback: (BaseRsp<SignInRsp>) -> (Unit)){
        getDailyCheckService().restartSignIn().enqueue(object: Callback<BaseRsp<SignInRsp>> {
            override fun onResponse(call: Call<BaseRsp<SignInRsp>>, response: Response<BaseRsp<SignInRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<SignInRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        });
    }

    fun signIn(callback: (BaseRsp<SignInRsp>) -> (Unit)){
        getDailyCheckService().signIn().enqueue(object: Callback<BaseRsp<SignInRsp>> {
            override fun onResponse(call: Call<BaseRsp<SignInRsp>>, response: Response<BaseRsp<SignInRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<SignInRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        });
    }

    fun supplement(callback: (BaseRsp<SignInRsp>) -> (Unit)){
        getDailyCheckService().supplement().enqueue(object: Callback<BaseRsp<SignInRsp>> {
            override fun onResponse(call: Call<BaseRsp<SignInRsp>>, response: Response<BaseRsp<SignInRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<SignInRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        });
    }

    /**
     * The payload is typed Any, so the caller must inspect or cast the data itself; its runtime
     * shape depends on the converter that createRetrofit installs.
     */
    fun todayShareInvitationUrl(callback: (BaseRsp<Any>) -> (Unit)){
        getDailyCheckService().todayShareInvitationUrl().enqueue(object: Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        });
    }

    /**
     * This is the last of eleven near-identical callback wrappers, so any change to body or
     * failure handling must be repeated in each of them.
     */
    fun watchVideoSignIn(callback: (BaseRsp<SignInRsp>) -> (Unit)){
        getDailyCheckService().watchVideoSignIn().enqueue(object: Callback<BaseRsp<SignInRsp>> {
            override fun onResponse(call: Call<BaseRsp<SignInRsp>>, response: Response<BaseRsp<SignInRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<SignInRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        });
    }

    // Suspending variants; they fail when the response has no body.
    suspend fun getDailyCheck(): BaseRsp<List<DailyCheckDTO>> = withContext(Dispatchers.IO){
        // execute() blocks the thread, hence the IO dispatcher. An IOException from execute
        // propagates out of withContext unchanged, because failedRsp is not used in this form. A
        // non-2xx status makes body() null, so `!!` throws a NullPointerException.
        getDailyCheckService().getDailyCheck().execute().body()!!
    }

    /**
     * Must be called from a coroutine; cancelling that coroutine does not interrupt an execute()
     * already in progress.
     */
    suspend fun doubleSignIn(): BaseRsp<SignInRsp> = withContext(Dispatchers.IO){
        getDailyCheckService().doubleSignIn().execute().body()!!
    }

    suspend fun getDailyWatchVideoCheck(): BaseRsp<List<DailyCheckDTO>> = withContext(Dispatchers.IO){
        // Like its callback twin, this builds a fresh service and Call for each request, so a Call
        // is never executed twice.
        getDailyCheckService().getDailyWatchVideoCheck().execute().body()!!
    }

    suspend fun getTodaySignInInfo(): BaseRsp<TodaySignInDTO> = withContext(Dispatchers.IO){
        getDailyCheckService().getTodaySignInInfo().execute().body()!!
    }

    /**
     * The caller receives the TodayWatchVideoSignInDTO wrapper directly, or gets an exception when
     * the request fails.
     */
    suspend fun getTodayWatchVideoSignInInfo(): BaseRsp<TodayWatchVideoSignInDTO> = withContext(Dispatchers.IO){
        getDailyCheckService().getTodayWatchVideoSignInInfo().execute().body()!!
    }

    suspend fun installSignIn(): BaseRsp<SignInRsp> = withContext(Dispatchers.IO){
        getDailyCheckService().installSignIn().execute().body()!!
    }

    suspend fun restartSignIn(): BaseRsp<SignInRsp> = withContext(Dispatchers.IO){
        getDailyCheckService().restartSignIn().execute().body()!!
    }

    /**
     * Shares the SignInRsp payload with the five other sign-in variants here.
     */
    suspend fun signIn(): BaseRsp<SignInRsp> = withContext(Dispatchers.IO){
        getDailyCheckService().signIn().execute().body()!!
    }

    suspend fun supplement(): BaseRsp<SignInRsp> = withContext(Dispatchers.IO){
        getDailyCheckService().supplement().execute().body()!!
    }

    /**
     * Still typed Any, so the same unchecked handling of the payload applies here as in the
     * callback form.
     */
    suspend fun todayShareInvitationUrl(): BaseRsp<Any> = withContext(Dispatchers.IO){
        getDailyCheckService().todayShareInvitationUrl().execute().body()!!
    }

    suspend fun watchVideoSignIn(): BaseRsp<SignInRsp> = withContext(Dispatchers.IO){
        // This is the last of eleven suspending wrappers; they mirror the callback methods
        // one-to-one by name and payload type.
        getDailyCheckService().watchVideoSignIn().execute().body()!!
    }

}
