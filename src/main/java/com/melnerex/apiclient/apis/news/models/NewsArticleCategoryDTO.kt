/*
 * Holds one news category entry: its key, optional display text and show flag.
 */
package com.melnerex.apiclient.apis.news.models

import com.melnerex.apiclient.apis.news.enums.NewsCategoryType

data class NewsArticleCategoryDTO(val Key:NewsCategoryType,val Display:String?,val IsShow:Boolean)
