package com.miroto.newapi.cashback.gen.models

/**
 * Flight Info
 * 航班信息
 */
data class FlightInfo(
    val airline: String?,
    val airlineName: String?,
    val flightNo: String?,
    val isCodeShare: Boolean,
    val equipment: String?,
    val departure: String?,
    val departureName: String?,
    val departureDate: String?,
    val departureTime: String?,
    val arrivalDate: String?,
    val arrivalTime: String?,
    val arrival: String?,
    val arrivalName: String?,
    val duration: String?,
    val transferNum: Int,
    val ticketPrice: Double,
    val segments: List<FlightSegment>,
)
