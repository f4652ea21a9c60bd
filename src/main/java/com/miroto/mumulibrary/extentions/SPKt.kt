/*
 * Stores values in SharedPreferences by runtime type. Long, String, Int, Boolean and Float use
 * native entries and every other type uses a serialized string. The sp builders wrap a key and a
 * default into a delegate.
 */
@file:JvmName("SPKt")

package com.miroto.mumulibrary.extentions

import android.content.SharedPreferences
import androidx.annotation.Keep
import java.lang.reflect.Type

fun <R> readPref(
    key: String,
    defaultValue: R,
    clazz: Class<out R>,
    prefs: SharedPreferences,
    type: Type? = null
): R {
    // The branch follows the runtime type of defaultValue, not clazz. For example, a Double
    // default of 0.5 matches no case and is parsed from a string.
    val stored =
        when (defaultValue) {
            is Long -> prefs.getLong(key, defaultValue)
            is String -> prefs.getString(key, defaultValue)
            is Int -> prefs.getInt(key, defaultValue)
            is Boolean -> prefs.getBoolean(key, defaultValue)
            is Float -> prefs.getFloat(key, defaultValue)
            else ->
                prefs.getString(key, null)?.let { parseValue<R>(it, clazz, type) } ?: defaultValue
        }
    return (stored ?: defaultValue) as R
}

fun writePref(key: String, value: Any?, prefs: SharedPreferences) {
    prefs.edit()
        .apply {
            // The branch follows the runtime type of value, so a Double lands in the else case as
            // a string, which matches readPref's fallback.
            when (value) {
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, serializeValue(value))
            }
        }
        .apply()
}

@Keep
inline fun <reified T : Any> sp(key: String, defaultValue: T) =
    SPDefault<T>({ key }, T::class.java, defaultValue)

@Keep
inline fun <reified T : Any> sp(key: String, defaultValue: T, type: Type) =
    SPDefault({ key }, T::class.java, defaultValue, type = type)

/**
 * There is no default, so reads return null when the key is absent.
 */
@Keep
inline fun <reified T : Any> sp(key: String) = SP<T>({ key }, T::class.java)

@Keep
inline fun <reified T : Any> sp(params: Pair<String, T>) =
    SPDefault<T>(
        keyProvider = params.first.let { { it } },
        clazz = T::class.java,
        defaultValue = params.second
    )

@Keep
inline fun <reified T : Any> sp(key: String, crossinline defaultValue: () -> T) =
    SPDefault<T>(
        keyProvider = key.let { { it } },
        clazz = T::class.java,
        defaultValue = defaultValue()
    )

/**
 * key() and defaultValue() run here, once, so the key is fixed when the delegate is created.
 */
@Keep
inline fun <reified T : Any> sp(crossinline key: () -> String, crossinline defaultValue: () -> T) =
    SPDefault<T>(
        keyProvider = key().let { { it } },
        clazz = T::class.java,
        defaultValue = defaultValue()
    )
