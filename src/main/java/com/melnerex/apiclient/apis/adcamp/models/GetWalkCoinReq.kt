/*
 * Carries a single Int position as a request value.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetWalkCoinReq(val Position: Int)
