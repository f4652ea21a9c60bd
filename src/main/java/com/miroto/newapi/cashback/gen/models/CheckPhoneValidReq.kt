/*
 * Request body carrying a phone number to check, which may be null.
 */
package com.miroto.newapi.cashback.gen.models

data class CheckPhoneValidReq(val phone: String?)
