/*
 * Pairs a Double reward amount with its NoviceUserPriceUnit as one value.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.NoviceUserPriceUnit

data class GetTaskCenterRewardRsp(val RewardPriceUnit: NoviceUserPriceUnit, val RewardPrice: Double)
