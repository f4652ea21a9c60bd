package com.melnerex.apiclient.apis.other.models.base

/* The paged reply envelope that the app's converters (app/network) read: newapi's model. */
typealias BasePageRsp<BusinessParam> = com.miroto.newapi.cashback.gen.models.BasePageRsp<BusinessParam>
