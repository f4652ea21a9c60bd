package com.melnerex.apiclient.apis.adcamp.models

/**
 * Used by ActivitiesApi, LuckyWheel2LogCoroutine. No caller reads or sets a field of it, so it
 * declares none.
 */
class LuckyWheel2LogReq
