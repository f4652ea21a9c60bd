package com.melnerex.apiclient.apis.adcamp.models

/**
 * Used by ActivitiesApi, FetchLuckWheel3PrizeCallback, FetchLuckWheel3PrizeSuspend. No caller
 * reads or sets a field of it, so it declares none.
 */
class LuckWheel3UserPrize
