package com.miroto.newapi.cashback.gen.models

/**
 * Every field except IsCodeShare is nullable, and dates, times and flight time are kept as raw
 * strings.
 */
data class FlightSegment(
    val Airline: String?,
    val FlightNo: String?,
    val IsCodeShare: Boolean,
    val OpAirline: String?,
    val OpFlightNo: String?,
    val Equipment: String?,
    val Departure: String?,
    val DepartureDate: String?,
    val DepartureTime: String?,
    val Arrival: String?,
    val ArrivalDate: String?,
    val ArrivalTime: String?,
    val FlightTime: String?,
    val AirlineName: String?,
    val DepartureName: String?,
    val ArrivalName: String?
)
