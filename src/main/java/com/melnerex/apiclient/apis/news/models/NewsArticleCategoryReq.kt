/*
 * Wraps a single UserSexType value as a request payload.
 */
package com.melnerex.apiclient.apis.news.models

import com.miroto.newapi.cashback.gen.enums.UserSexType

data class NewsArticleCategoryReq(val UserSexType:UserSexType)
