/*
 * Holds the URL, params, method name and callback lambdas that sendRequest reads after its init
 * block; when responseClass is set, onSuccess receives a parsed object instead of the raw string.
 */
package com.miroto.utillibrary.net

class RequestConfig {
    companion object {
        var getMethodName = "get"
        var postMethodName = "post"
        var putMethodName = "put"
        var deleteMethodName = "delete"
    }

    var params: RequestParams? = null
    var url: String? = null
    var callback: ResponseCallback2<*>? = null

    var responseClass: Class<*>? = null
    var requestMethod: String? = null

    var onSuccess: (dto: Any) -> Unit = {}
    var onError: (code: Int, method: String, t: Throwable) -> Unit = { _, _, _ -> }
    var onStart: () -> Unit = {}
    var onFinish: () -> Unit = {}
}
