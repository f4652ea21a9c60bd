/*
 * Holds a single Double income amount as one response value.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetUserInvitedIncomeRsp(val IncomeAmount: Double)
