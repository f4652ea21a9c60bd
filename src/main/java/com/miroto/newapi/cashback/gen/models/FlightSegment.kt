/*
 * Immutable record of one flight leg: airline and flight number, an isCodeShare flag beside
 * opAirline and opFlightNo, equipment, departure and arrival points with date and time strings,
 * flightTime and display names.
 */
package com.miroto.newapi.cashback.gen.models

data class FlightSegment(
    val airline: String?,
    val flightNo: String?,
    val isCodeShare: Boolean,
    val opAirline: String?,
    val opFlightNo: String?,
    val equipment: String?,
    val departure: String?,
    val departureDate: String?,
    val departureTime: String?,
    val arrival: String?,
    val arrivalDate: String?,
    val arrivalTime: String?,
    val flightTime: String?,
    val airlineName: String?,
    val departureName: String?,
    val arrivalName: String?
)
