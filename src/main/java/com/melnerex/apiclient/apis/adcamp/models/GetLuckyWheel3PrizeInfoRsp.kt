package com.melnerex.apiclient.apis.adcamp.models

/**
 * Used by ActivitiesApi, LuckyWheel3PrizeInfoCall. No caller reads or sets a field of it, so it
 * declares none.
 */
class GetLuckyWheel3PrizeInfoRsp
