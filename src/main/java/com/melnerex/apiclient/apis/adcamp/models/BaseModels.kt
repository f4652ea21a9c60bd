package com.melnerex.apiclient.apis.adcamp.models

/*
 * The request and reply envelopes are the ones that the app's converters (app/network) build
 * and read: newapi's models under this client's names.
 */
typealias BaseReq<BusinessParam> = com.miroto.newapi.cashback.gen.models.BaseReq<BusinessParam>
typealias BaseRsp<BusinessParam> = com.miroto.newapi.cashback.gen.models.BaseRsp<BusinessParam>
typealias BasePageRsp<BusinessParam> = com.miroto.newapi.cashback.gen.models.BasePageRsp<BusinessParam>

/**
 * The reply that a callback wrapper hands on when its request fails: isSuccess false, the
 * throwable's message as msg.
 */
internal fun <BusinessParam> failedRsp(t: Throwable): BaseRsp<BusinessParam> =
    BaseRsp("", t.message.orEmpty(), false, "", "")
