/*
 * Response holding a visibility flag and a non-null money amount.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetFloatingWindowShowMoneyRsp(
        ////是否显示
        val IsVisible:Boolean,
        val Money:Double
)
