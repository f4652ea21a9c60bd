/*
 * Wraps a single Boolean CanWithdrawal flag and carries no other state.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class CheckUserCanWithdrawalRsp(
    val CanWithdrawal: Boolean
)
