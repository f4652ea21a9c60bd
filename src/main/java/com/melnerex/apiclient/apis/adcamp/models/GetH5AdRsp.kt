package com.melnerex.apiclient.apis.adcamp.models

/** Used by AdPullApi, AdPullService. No caller reads or sets a field of it, so it declares none. */
class GetH5AdRsp
