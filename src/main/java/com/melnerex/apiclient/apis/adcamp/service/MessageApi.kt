/*
 * Wraps three message endpoints of a Retrofit service in two styles: callback methods enqueue the
 * call and pass the parsed body to a lambda, and suspend methods run the call synchronously on the
 * IO dispatcher and return the body. Each method builds a fresh service through getMessageService,
 * so RetrofitProvider.instance must be set before any call. On transport failure the callback
 * methods still invoke the callback with a failure value. The suspend methods throw instead.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMessageReq
import com.melnerex.apiclient.apis.adcamp.models.MessageCountDTO
import com.melnerex.apiclient.apis.adcamp.models.MessageDTO
import com.melnerex.apiclient.apis.adcamp.models.QuickGetMessageReq
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object MessageApi {

	fun getMessage(req: GetMessageReq, callback: (BasePageRsp<MessageDTO>) -> kotlin.Unit) {
		getMessageService().getMessage(req).enqueue(object : Callback<BasePageRsp<MessageDTO>> {
			override fun onResponse(call: Call<BasePageRsp<MessageDTO>>, response: Response<BasePageRsp<MessageDTO>>) {
				val rsp = response.body()
				// Here the callback runs only when Retrofit yields a body, so a bodiless response
				// invokes nothing; onFailure passes an empty failed page.
				if (rsp != null) {
					callback.invoke(rsp)
				}
			}

			override fun onFailure(call: Call<BasePageRsp<MessageDTO>>, t: Throwable) {
				// Unlike the other two callback methods, the throwable is dropped here rather than
				// passed to failedRsp.
				callback(BasePageRsp(0, false))
			}
		})
	}
	fun getMessageNum(callback: (BaseRsp<MessageCountDTO>) -> kotlin.Unit) {
		getMessageService().getMessageNum().enqueue(object : Callback<BaseRsp<MessageCountDTO>> {
			override fun onResponse(call: Call<BaseRsp<MessageCountDTO>>, response: Response<BaseRsp<MessageCountDTO>>) {
				val rsp = response.body()
				// As in getMessage, a response with a null body never reaches the callback.
				if (rsp != null) {
					callback.invoke(rsp)
				}
			}

			override fun onFailure(call: Call<BaseRsp<MessageCountDTO>>, t: Throwable) {
				// The throwable is handed to failedRsp, so the callback receives a response value
				// even when the request never completed.
				callback(failedRsp(t))
			}
		})
	}
	/**
	 * Looks up the client on every call and throws NullPointerException if instance is
	 * null.
	 */
	fun getMessageService(): MessageService = RetrofitProvider.instance!!.createRetrofit(ApiConfig.instance).create(
		MessageService::class.java
	)

	fun quickGetMessage(req: QuickGetMessageReq, callback: (BaseRsp<List<MessageDTO>>) -> kotlin.Unit) {
		getMessageService().quickGetMessage(req).enqueue(object : Callback<BaseRsp<List<MessageDTO>>> {
			override fun onResponse(call: Call<BaseRsp<List<MessageDTO>>>, response: Response<BaseRsp<List<MessageDTO>>>) {
				val rsp = response.body()
				if (rsp != null) {
					callback.invoke(rsp)
				}
			}

			override fun onFailure(call: Call<BaseRsp<List<MessageDTO>>>, t: Throwable) {
				callback(failedRsp(t))
			}
		})
	}
	/**
	 * execute blocks, hence the switch to Dispatchers.IO; a null body, as Retrofit returns for
	 * non-2xx statuses, makes !! throw NullPointerException, and network errors from execute
	 * propagate to the caller.
	 */
	suspend fun  getMessage(req: GetMessageReq): BasePageRsp<MessageDTO> =
		withContext(Dispatchers.IO) { getMessageService().getMessage(req).execute().body()!!}
	/**
	 * Relies on the service's default body argument, so no request object is needed.
	 */
	suspend fun  getMessageNum(): BaseRsp<MessageCountDTO> = withContext(Dispatchers.IO){getMessageService().getMessageNum().execute().body()!!}
	suspend fun  quickGetMessage(req: QuickGetMessageReq): BaseRsp<List<MessageDTO>> =
		withContext(Dispatchers.IO){getMessageService().quickGetMessage(req).execute().body()!!}
}
