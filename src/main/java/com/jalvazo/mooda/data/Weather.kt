/*
 * Plain value holder pairing a weather name with an Int res.
 */
package com.jalvazo.mooda.data

data class Weather(val name: String, val res: Int)
