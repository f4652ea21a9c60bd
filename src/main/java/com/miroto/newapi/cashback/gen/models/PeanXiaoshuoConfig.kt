/*
 * Bundles the ad popup settings, task list and withdrawal settings into one value.
 */
package com.miroto.newapi.cashback.gen.models

data class PeanXiaoshuoConfig(
    val adPopup: PeanXiaoshuoAdPopupConfig,
    val taskList: List<PeanXiaoshuoTaskConfig>,
    val withdrawConfig: PeanXiaoshuoWithdrawConfig
)
