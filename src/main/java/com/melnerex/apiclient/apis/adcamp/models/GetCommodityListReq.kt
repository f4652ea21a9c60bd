/*
 * Paged list request that pairs a page number and size with a category filter.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.CommodityCategoryType

/**
 * Every field is non-null, so a category must always be given.
 */
data class GetCommodityListReq(
        ////分页页号
        val PageNum:Int,
        ////分页大小
        val PageSize:Int,
        ////分类
        val Category: CommodityCategoryType
)
