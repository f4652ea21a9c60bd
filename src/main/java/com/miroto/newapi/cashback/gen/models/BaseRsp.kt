/*
 * Open, generic response envelope that BasePageRsp extends; only busParam can be reassigned after
 * construction.
 */
package com.miroto.newapi.cashback.gen.models

open class BaseRsp<BusinessParam>(code: String, msg: String, isSuccess: Boolean, rspTime: String, reqId: String, busParam: BusinessParam? = null) {
    val code = code
    val msg = msg
    val isSuccess = isSuccess
    val rspTime = rspTime
    val reqId = reqId
    /**
     * Defaults to null when no business payload is passed.
     */
    var busParam = busParam
}
