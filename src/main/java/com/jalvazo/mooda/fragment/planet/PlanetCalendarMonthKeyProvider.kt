/*
 * Supplies a fixed key string, used as the SPDefault key for the stored calendar month.
 */
package com.jalvazo.mooda.fragment.planet

class PlanetCalendarMonthKeyProvider(private val key: String) : () -> String {
    override fun invoke(): String = key
}
