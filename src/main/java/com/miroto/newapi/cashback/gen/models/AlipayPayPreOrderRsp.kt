/*
 * Alipay pre-order response: the order's trade number, the order string for paying, and a non-null
 * price.
 */
package com.miroto.newapi.cashback.gen.models

data class AlipayPayPreOrderRsp (
        //业务中独立的订单号
        val outTradeNo:String?,

        //用于支付宝支付的订单串
        val orderString:String?,

        //价格
        val price:Long
)
