package com.melnerex.apiclient.apis.adcamp.models

/**
 * Used by AccountApi, BandingPhoneNumberV2Coroutine. No caller reads or sets a field of it, so it
 * declares none.
 */
class BandingPhoneNumberV2Req
