/*
 * Bundles two non-null settings objects, and both must be supplied to construct it.
 */
package com.miroto.newapi.cashback.gen.models

data class InitRsp(val appGlobalSetting: AppGlobalSettingDTO, val peanXiaoshuoConfig: PeanXiaoshuoConfig)
