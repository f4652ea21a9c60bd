package com.melnerex.apiclient.apis.adcamp.models

/**
 * Used by ActivitiesApi, LuckyWheel2UserInfoCall, LuckyWheel2WatchVideoCallback,
 * LuckyWheel2WatchVideoCoroutine. No caller reads or sets a field of it, so it declares none.
 */
class LuckyWheel2UserInfo
