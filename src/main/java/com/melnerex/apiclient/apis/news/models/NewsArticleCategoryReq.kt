package com.melnerex.apiclient.apis.news.models

import com.melnerex.apiclient.apis.news.enums.UserSexType

/**
 * Carries only the user's sex type for the category request.
 */
data class NewsArticleCategoryReq(val UserSexType:UserSexType)
