/*
 * Two builder-style entry points, each of which creates a config object, runs the caller's init
 * block on it, and returns early if no URL was set. Otherwise it sends the request through
 * HttpManager. Unless the caller supplies its own callback, an anonymous callback forwards every
 * event to the config's lambdas. A string field on the config picks which HttpManager method is
 * called.
 */
package com.miroto.utillibrary.net

import com.alibaba.fastjson.JSON

fun sendRequest(init:RequestConfig.() -> Unit) {
    val requestConfig = RequestConfig()
    requestConfig.init()

    val apiUrl = requestConfig.url
    // A null or empty URL returns before any callback is built, so none of the lambdas runs, not
    // even onStart or onError.
    if(apiUrl == null || apiUrl == "") {
        return
    }
    val httpManager = HttpManager.getInstance()
    val callback : ResponseCallback2<*> = requestConfig.callback ?: object : ResponseCallback2<String>(){
        override fun onError(code: Int, method: String, t: Throwable) {
            requestConfig.onError(code, method, t)
        }

        override fun onStart() {
            requestConfig.onStart()
        }

        override fun onFinish() {
            requestConfig.onFinish()
        }

        override fun onSuccess(res: String) {
            val responseClass = requestConfig.responseClass
            // When responseClass is set, fastjson parses the body into that class; otherwise
            // onSuccess receives the raw string.
            val result = if (responseClass != null) {
                JSON.parseObject(res, responseClass)
            }else{
                res
            }
            requestConfig.onSuccess(result)
        }

    }
    // A requestMethod that matches none of these four names, null included, sends nothing and
    // fires no callback.
    if (requestConfig.requestMethod == RequestConfig.getMethodName) {
        // A GET passes no params, so any params set on the config are ignored.
        httpManager.get2(apiUrl, callback)
    } else if (requestConfig.requestMethod == RequestConfig.postMethodName) {
        httpManager.post2(apiUrl, requestConfig.params, callback)
    } else if (requestConfig.requestMethod == RequestConfig.putMethodName) {
        httpManager.put(apiUrl, requestConfig.params, callback)
    }else if(requestConfig.requestMethod == RequestConfig.deleteMethodName) {
        httpManager.deleteWithParams(apiUrl, requestConfig.params, callback)
    }
}

fun sendFileRequest(init:FileRequestConfig.() -> Unit) {
    val requestConfig = FileRequestConfig()
    requestConfig.init()

    val apiUrl = requestConfig.url
    if(apiUrl == null || apiUrl == "") {
        return
    }
    val httpManager = HttpManager.getInstance()
    val callback : DownloadCallback = requestConfig.callback ?: object : DownloadCallback(){
        override fun onProgress(current: Long, total: Long, doing: Boolean) {
            requestConfig.onProgress(current, total, doing)
        }

        override fun onError(e: Exception) {
            requestConfig.onError(e)
        }

        override fun onFailure(error: String, msg: String) {
            requestConfig.onFailure(error, msg)
        }

        override fun onStart() {
            requestConfig.onStart()
        }

        override fun onFinish() {
            requestConfig.onFinish()
        }

        override fun onSuccess(res: String) {
            requestConfig.onSuccess(res)
        }

    }
    // As in sendRequest, a requestType other than these two names sends nothing; a download passes
    // context, and an upload passes params and files.
    if (requestConfig.requestType == FileRequestConfig.downType) {
        httpManager.download(requestConfig.context, apiUrl, callback)
    } else if (requestConfig.requestType == FileRequestConfig.uploadType) {
        httpManager.uploadFiles(apiUrl, requestConfig.params, requestConfig.files, callback)
    }
}
