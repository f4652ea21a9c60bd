/*
 * Process-wide table of named rectangles that findZone uses to map a point to the name of a zone
 * containing it.
 */
package app.click

import android.graphics.RectF
import java.util.concurrent.ConcurrentHashMap

/**
 * 热区表
 */
object HeatZoneManager {
    private val zones = ConcurrentHashMap<String, RectF>()

    fun addZone(name: String, rect: RectF) {
        zones[name] = rect
    }

    fun removeZone(name: String) {
        zones.remove(name)
    }

    fun clear() {
        zones.clear()
    }

    fun findZone(x: Float, y: Float): String? {
        // Iteration order of ConcurrentHashMap is not fixed, so with overlapping zones any
        // matching name may be returned.
        zones.forEach { (name, rect) ->
            if (rect.contains(x, y)) return name
        }
        return null
    }
}
