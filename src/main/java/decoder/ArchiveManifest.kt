package decoder

import android.content.Intent

/** Reads the value that an event-bus broadcast carries in its "value" extra. */
class ArchiveManifest {
    @Suppress("DEPRECATION")
    fun decode(intent: Intent): Any =
        intent.extras?.get("value") ?: throw ArchiveResult("broadcast carries no value")
}
