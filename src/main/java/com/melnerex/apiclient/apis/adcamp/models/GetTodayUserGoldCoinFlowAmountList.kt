/*
 * Wraps a list of flow type strings in one immutable value.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetTodayUserGoldCoinFlowAmountList(val FlowTypes: List<String>)
