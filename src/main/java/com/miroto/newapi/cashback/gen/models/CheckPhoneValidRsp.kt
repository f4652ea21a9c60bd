/*
 * Response that reports the phone check result as an integer state.
 */
package com.miroto.newapi.cashback.gen.models

data class CheckPhoneValidRsp(val checkPhoneState: Int)
