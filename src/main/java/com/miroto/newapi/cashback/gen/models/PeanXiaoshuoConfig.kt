package com.miroto.newapi.cashback.gen.models

/**
 * All three sections are non-null, so a config missing any one cannot be constructed.
 */
data class PeanXiaoshuoConfig(
    val AdPopup: PeanXiaoshuoAdPopupConfig,
    val TaskList: List<PeanXiaoshuoTaskConfig>,
    val WithdrawConfig: PeanXiaoshuoWithdrawConfig
)
