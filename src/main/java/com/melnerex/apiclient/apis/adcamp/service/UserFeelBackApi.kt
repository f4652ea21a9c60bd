package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.AddFeelBackReq
import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.FeelBackDetailReq
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import com.miroto.newapi.cashback.gen.models.FeedBackDetailRsp as FeelBackDetailRsp
import com.miroto.newapi.cashback.gen.models.FeedBackListReq as FeelBackListReq
import com.miroto.newapi.cashback.gen.models.FeedBackListRsp as FeelBackListRsp
import com.melnerex.apiclient.apis.adcamp.models.FeelBackNotReadCountRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object UserFeelBackApi {

    suspend fun addFeelBack(req: AddFeelBackReq) = withContext(Dispatchers.IO){
        userFeelBackService.addFeelBack(req).execute().body()!!
    }

    fun addFeelBack(req: AddFeelBackReq, callback : (BaseRsp<Any>) -> Unit){
        userFeelBackService.addFeelBack(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }

            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.run { callback.invoke(this) }
            }
        })
    }

    suspend fun getFeelBackDetail(req: FeelBackDetailReq) = withContext(Dispatchers.IO){
        userFeelBackService.getFeelBackDetail(req).execute().body()!!
    }

    fun getFeelBackDetail(req: FeelBackDetailReq, callback : (BaseRsp<FeelBackDetailRsp>) -> Unit){
        userFeelBackService.getFeelBackDetail(req).enqueue(object : Callback<BaseRsp<FeelBackDetailRsp>> {
            override fun onFailure(call: Call<BaseRsp<FeelBackDetailRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }

            override fun onResponse(call: Call<BaseRsp<FeelBackDetailRsp>>, response: Response<BaseRsp<FeelBackDetailRsp>>) {
                response.body()?.run { callback.invoke(this) }
            }
        })
    }

    suspend fun getFeelBackList(req: FeelBackListReq) = withContext(Dispatchers.IO){
        userFeelBackService.getFeelBackList(req).execute().body()!!
    }

    fun getFeelBackList(req: FeelBackListReq, callback: (BasePageRsp<FeelBackListRsp>) -> Unit){
        userFeelBackService.getFeelBackList(req).enqueue(object : Callback<BasePageRsp<FeelBackListRsp>> {
            override fun onFailure(call: Call<BasePageRsp<FeelBackListRsp>>, t: Throwable) {
                callback(BasePageRsp(0, false))
            }

            override fun onResponse(call: Call<BasePageRsp<FeelBackListRsp>>, response: Response<BasePageRsp<FeelBackListRsp>>) {
                response.body()?.run { callback.invoke(this) }
            }
        })
    }

    suspend fun getFeelBackNotReadCount() = withContext(Dispatchers.IO){
        userFeelBackService.getFeelBackNotReadCount().execute().body()!!
    }

    fun getFeelBackNotReadCount( callback: (BaseRsp<FeelBackNotReadCountRsp>) -> Unit){
        userFeelBackService.getFeelBackNotReadCount().enqueue(object : Callback<BaseRsp<FeelBackNotReadCountRsp>> {
            override fun onFailure(call: Call<BaseRsp<FeelBackNotReadCountRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }

            override fun onResponse(call: Call<BaseRsp<FeelBackNotReadCountRsp>>, response: Response<BaseRsp<FeelBackNotReadCountRsp>>) {
                response.body()?.run { callback.invoke(this) }
            }
        })
    }

    suspend fun setFeelBackRead(req: FeelBackDetailReq) = withContext(Dispatchers.IO){
        userFeelBackService.setFeelBackRead(req).execute().body()!!
    }

    fun setFeelBackRead(req: FeelBackDetailReq, callback: (BaseRsp<Any>) -> Unit){
        userFeelBackService.setFeelBackRead(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }

            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.run { callback.invoke(this) }
            }
        })
    }

    val userFeelBackService: UserFeelBackService
        get() {
            val retrofitClient = RetrofitProvider.instance!!
            return retrofitClient.createRetrofit(ApiConfig.instance).create(UserFeelBackService::class.java)
        }
}
