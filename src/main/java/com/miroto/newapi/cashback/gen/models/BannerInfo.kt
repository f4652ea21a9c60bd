package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.BannerPosition
import com.miroto.newapi.cashback.gen.enums.BannerType

/**
 * Only the two enums and Sort are non-null; cover, text and url may each be absent.
 */
data class BannerInfo(val BannerType: BannerType, val BannerPosition: BannerPosition, val BannerCover: String?, val BannerText: String?, val BannerUrl: String?, val Sort: Int)
