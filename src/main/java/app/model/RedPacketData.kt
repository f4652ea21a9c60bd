/*
 * Bundles an ad type, an ad count and an optional toast text.
 */
package app.model

import com.miroto.newapi.cashback.gen.enums.RedPacketAdType

data class RedPacketData(
    val adType: RedPacketAdType,
    val adCount: Int,
    val toast: String?,
)
