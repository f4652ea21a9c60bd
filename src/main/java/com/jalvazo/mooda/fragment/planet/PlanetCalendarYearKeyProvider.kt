/*
 * Supplies a fixed key string, used as the SPDefault key for the stored calendar year.
 */
package com.jalvazo.mooda.fragment.planet

class PlanetCalendarYearKeyProvider(private val key: String) : () -> String {
    override fun invoke(): String = key
}
