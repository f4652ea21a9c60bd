/*
 * A builder whose methods each write straight into BootConfig or the toast maker and return the
 * builder, so calls chain and take effect at once. There is no build step. A later call overwrites
 * an earlier one, so withDefaults should come first.
 */
package com.miroto.mumulibrary.boot

import android.app.Application
import android.content.Context
import android.widget.Toast
import com.miroto.mumulibrary.extentions.setToastMaker
import java.lang.reflect.Type

/** Wires the host app's logger, toasts, event and error reporting and JSON into the library. */
class BootConfigurator private constructor(private val app: Application) {

    /** Starts from no hooks: library defaults (Gson, plain toasts) until one is given. */
    fun withDefaults() = apply {
        // toggleListener, flagListener and the toast maker are left untouched here.
        BootConfig.debug = false
        BootConfig.eventTracker = null
        BootConfig.errorReporter = null
        BootConfig.jsonSerializer = null
        BootConfig.jsonDeserializer = null
    }

    fun debug(debug: Boolean) = apply { BootConfig.debug = debug }

    /**
     * The initializer runs immediately, inside the chain.
     */
    fun loggerInitializer(init: () -> Unit) = apply { init() }

    fun toastFactory(factory: (Context, CharSequence, Int) -> Toast?) = apply { setToastMaker(factory) }

    fun eventTracker(tracker: (Context, String) -> Unit) = apply { BootConfig.eventTracker = tracker }

    fun errorReporter(reporter: (Context, Throwable) -> Unit) = apply { BootConfig.errorReporter = reporter }

    fun jsonSerializer(serializer: (Any) -> String) = apply { BootConfig.jsonSerializer = serializer }

    fun jsonDeserializer(deserializer: (String?, Class<*>, Type?) -> Any?) = apply { BootConfig.jsonDeserializer = deserializer }

    fun toggleListener(listener: (Boolean) -> Unit) = apply { BootConfig.toggleListener = listener }

    fun flagListener(listener: (Boolean) -> Unit) = apply { BootConfig.flagListener = listener }

    companion object {
        @JvmStatic
        fun builder(app: Application) = BootConfigurator(app)
    }
}
