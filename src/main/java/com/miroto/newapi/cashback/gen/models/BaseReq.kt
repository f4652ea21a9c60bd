package com.miroto.newapi.cashback.gen.models

/**
 * Only BusParam is mutable; it stays null unless passed in or set later.
 */
data class BaseReq<BusinessParam>(
    val AppName: String,
    val AppVer: Int,
    val DeviceNo: String,
    val DeviceOsVer: String,
    val DeviceBrand: String,
    val Channel: Int,
    val ReqTime: String,
    val AuthToken: String,
    val Level: Int,
    var BusParam: BusinessParam? = null
) {
}
