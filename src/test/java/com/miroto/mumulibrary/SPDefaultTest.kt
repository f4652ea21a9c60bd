/*
 * Checks that properties delegated to SPDefault and SP share a store keyed by the lambda's string,
 * so a new Settings instance reads what another instance wrote.
 */
package com.miroto.mumulibrary

import com.miroto.mumulibrary.extentions.SP
import com.miroto.mumulibrary.extentions.SPDefault
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SPDefaultTest {
    class Settings {
        var count: Int by SPDefault({ "sp_test_count" }, Int::class.javaObjectType, 7)
        var names: List<String>? by SP({ "sp_test_names" }, List::class.java as Class<List<String>>)
    }

    @Test
    fun valuesOutliveTheInstanceThatWroteThem() {
        val first = Settings()
        // Nothing is stored under either key yet, so count falls back to its default 7 and names,
        // which has no default, reads null.
        assertEquals(7, first.count)
        assertNull(first.names)

        first.count = 3
        first.names = listOf("a", "b")

        val second = Settings()
        assertEquals(3, second.count)
        assertEquals(listOf("a", "b"), second.names)
    }
}
