package com.melnerex.apiclient.apis.collies.models.req

/** Used by APIService. No caller reads or sets a field of it, so it declares none. */
class ShortVideoDataByCategoryTypeIdReq
