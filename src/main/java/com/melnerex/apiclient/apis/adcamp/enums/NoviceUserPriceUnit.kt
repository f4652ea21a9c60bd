package com.melnerex.apiclient.apis.adcamp.enums

/**
 * The type of DailyCheckDTO.PriceUnit, FutureSignInInfo.PriceUnit, GetDailyTask2DTO.PriceUnit,
 * GetDailyTaskDTO.PriceUnit, GetTaskCenterRewardRsp.RewardPriceUnit,
 * ReceiveNoviceUserRedEnvelopeRsp.PriceUnit. No caller names a value of it, so it lists none.
 */
enum class NoviceUserPriceUnit
