/*
 * Non-null variant of the SharedPreferences delegate, where reads fall back to defaultValue. type
 * is handed to readPref so that non-primitive values can be parsed into generic types that clazz
 * alone cannot describe. Key and preferences are resolved once, on first access.
 */
package com.miroto.mumulibrary.extentions

import android.content.Context
import android.content.SharedPreferences
import com.miroto.mumulibrary.manager.ActivityStackManager
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * sp
 * 因为泛型擦除问题，像Json这样的序列化无法自动反序列化成对象，需要手动添加好对象的type类型
 * @param type Type? = null
 * @param clazz Class<out T>
 */
class SPDefault<T : Any>(
    private val keyProvider: () -> String,
    private val clazz: Class<out T>,
    private val defaultValue: T,
    private val name: String = "save_canch",
    private val type: Type? = null
) : ReadWriteProperty<Any?, T> {


    private val prefsLazy =
        lazy(
            initializer = { loadPrefs(this) }
        )

    private val keyLazy =
        lazy(
            initializer = { resolveKey(this) }
        )

    /**
     * Evaluated once, on the first get or set, so keyProvider is not called again.
     */
    private val key by keyLazy
    private val prefs by prefsLazy

    /**
     * The runtime type of defaultValue picks the getter; for example, a Long default reads with
     * getLong.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        readPref(key, defaultValue, clazz, prefs, type)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        writePref(key, value, prefs)
    }

    companion object {
        private fun <T : Any> resolveKey(sp: SPDefault<T>): String = sp.keyProvider()

        private fun <T : Any> loadPrefs(sp: SPDefault<T>): SharedPreferences =
            ActivityStackManager.getApplication().getSharedPreferences(sp.name, Context.MODE_PRIVATE)
    }

}
