/*
 * Property delegate that keeps a nullable value in the SharedPreferences file called name. Key and
 * preferences are resolved on the first get or set, and readPref and writePref then do the typed
 * access.
 */
package com.miroto.mumulibrary.extentions

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import com.miroto.mumulibrary.manager.ActivityStackManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * sp
 * @param clazz Class<out T>
 */
class SP<T : Any>(
    private val keyProvider: () -> String,
    private val clazz: Class<out T>,
    private val name: String = "save_canch"
) : ReadWriteProperty<Any?, T?> {


    /**
     * Deferred so that building the delegate does not need the application yet.
     */
    private val prefsLazy =
        lazy(
            initializer = { loadPrefs(this) }
        )

    /**
     * keyProvider runs only once, so later changes to what it returns are not seen.
     */
    private val keyLazy =
        lazy(
            initializer = { resolveKey(this) }
        )

    private val key by keyLazy
    private val prefs by prefsLazy
    /**
     * Default for readPref. It is null unless the second constructor sets it, and a null default
     * makes readPref parse a stored string.
     */
    private var value: T? = null

    constructor(
        keyProvider: () -> String,
        defaultValue: T,
        name: String = "save_canch"
    ) : this(
        keyProvider = keyProvider,
        clazz = defaultValue::class.java,
        name = name
    ) {
        value = defaultValue
    }


    @Keep
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? =
        readPref(key, value, clazz, prefs)

    @Keep
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        writePref(key, value, prefs)
    }

    companion object {
        private fun <T : Any> resolveKey(sp: SP<T>): String = sp.keyProvider()

        private fun <T : Any> loadPrefs(sp: SP<T>): SharedPreferences =
            ActivityStackManager.getApplication().getSharedPreferences(sp.name, Context.MODE_PRIVATE)
    }
}
