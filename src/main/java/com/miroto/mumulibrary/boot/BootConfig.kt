/*
 * Holds the library's global switches and the hooks supplied by the host app as plain mutable
 * fields. While a hook is null, the library's own default applies; the JSON helpers, for example,
 * fall back to Gson.
 */
package com.miroto.mumulibrary.boot

import android.content.Context
import java.lang.reflect.Type

/** The hooks that the host app installs through BootConfigurator. */
object BootConfig {
    internal var debug = false
    internal var eventTracker: ((Context, String) -> Unit)? = null
    internal var errorReporter: ((Context, Throwable) -> Unit)? = null
    internal var jsonSerializer: ((Any) -> String)? = null
    internal var jsonDeserializer: ((String?, Class<*>, Type?) -> Any?)? = null
    internal var toggleListener: ((Boolean) -> Unit)? = null
    internal var flagListener: ((Boolean) -> Unit)? = null

    @JvmStatic
    fun isDebug(): Boolean = debug
}
