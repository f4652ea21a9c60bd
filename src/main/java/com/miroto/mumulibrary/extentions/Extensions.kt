@file:JvmName("ExtensionsKt")

package com.miroto.mumulibrary.extentions

import com.google.gson.Gson
import com.miroto.mumulibrary.boot.BootConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.security.MessageDigest

private val gson = Gson()

@JvmName("toJsonOf")
fun Any?.toJson(): String = toJson(this)

/** With the host's serializer when it set one (BootConfigurator), else Gson. */
fun toJson(value: Any?): String =
    value?.let { BootConfig.jsonSerializer?.invoke(it) } ?: gson.toJson(value)

@Suppress("UNCHECKED_CAST")
fun <T> fromJson(json: String, clazz: Class<T>): T? =
    parseValue<T>(json, clazz, null)

inline fun <reified T> String.asObject(): T? = fromJson(this, T::class.java)

/** Reads a stored preference string back; [type] wins over [clazz] for generic values. */
@Suppress("UNCHECKED_CAST")
fun <R> parseValue(json: String, clazz: Class<out R>, type: Type?): R? = runCatching {
    val deserializer = BootConfig.jsonDeserializer
    if (deserializer != null) deserializer(json, clazz, type) as R? else gson.fromJson<R>(json, type ?: clazz)
}.getOrNull()

fun serializeValue(value: Any?): String = toJson(value)

/** A stable file name for a URL or path: the hex MD5 of the text. */
fun String.toFileName(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }

/** Runs the upstream work on the IO pool. */
fun <T> Observable<T>.observeIO(): Observable<T> = subscribeOn(Schedulers.io())

/** Runs the upstream work on the IO pool and delivers on the main thread. */
fun <T> Observable<T>.iOToMain(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
