/*
 * Wraps a list of Int coin values under the CurrentCoinList field.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetWalkCoinListRsp(val CurrentCoinList: List<Int>)
