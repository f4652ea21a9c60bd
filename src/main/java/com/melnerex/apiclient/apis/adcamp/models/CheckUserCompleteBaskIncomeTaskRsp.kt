package com.melnerex.apiclient.apis.adcamp.models

/**
 * Used by ActivitiesApi, CheckBaskIncomeTaskCoroutine, CheckUserCompleteBaskIncomeTaskCallback. No
 * caller reads or sets a field of it, so it declares none.
 */
class CheckUserCompleteBaskIncomeTaskRsp
