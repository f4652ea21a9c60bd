package com.miroto.newapi.cashback.gen.models

/**
 * Every field but BusParam is fixed at construction; BusParam may be null.
 */
open class BaseRsp<BusinessParam>(code: String, msg: String, isSuccess: Boolean, rspTime: String, ReqId: String, BusParam: BusinessParam? = null) {
    val Code = code
    val Msg = msg
    val IsSuccess = isSuccess
    val RspTime = rspTime
    val ReqId = ReqId
    var BusParam = BusParam
}
