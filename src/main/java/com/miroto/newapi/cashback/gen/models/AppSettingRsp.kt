/*
 * Holds one app's configuration: names, package, third-party app ids and keys, a Taobao key and an
 * SMS template id.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.DataState

/**
 * Every text field is nullable, but state is a non-null DataState, so each instance must carry a
 * state.
 */
data class AppSettingRsp (
        //英文名称
        val enName:String?,

        //包名
        val packageName:String?,

        val mobAppId:String?,

        val mobAppSecret:String?,
        ///////////////微信///////////////////

        //微信appid
        val weChatAppId:String?,

        //微信秘钥
        val weChatAppSecret:String?,
        /////////////////QQ///////////////////

        //QQappid
        val QQAppId:String?,

        //QQ秘钥
        val QQAppSecret:String?,

        /////////////////淘宝/////////////////

        //淘宝秘钥
        val tbAppKey:String?,

        //短信模板ID
        val SMSTemplateNo:String?,

        //状态
        val state:DataState
)
