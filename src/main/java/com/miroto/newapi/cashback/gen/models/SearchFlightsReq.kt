/*
 * Departure, arrival and departure date, all nullable strings with no enforced format.
 */
package com.miroto.newapi.cashback.gen.models

data class SearchFlightsReq(
    val departure: String?,
    val arrival: String?,
    val departureDate: String?
)
