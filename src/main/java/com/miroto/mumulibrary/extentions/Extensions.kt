@file:JvmName("ExtensionsKt")

package com.miroto.mumulibrary.extentions

import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miroto.mumulibrary.boot.BootConfig
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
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

@JvmName("iOToMainOf")
fun <T> iOToMain(observable: Observable<T>): Observable<T> = observable.iOToMain()

/** Subscribes with [callback] for each value; an error is logged. */
fun <T> Observable<T>.doOnCallback(callback: (T) -> Unit): Disposable = subscribe(callback, Log::error)

/** Subscribes with [callback] for each value; an error is dropped. */
fun <T> Observable<T>.doOnCallbackIgnoreError(callback: (T) -> Unit): Disposable = subscribe(callback, {})

/** Subscribes for the side effect of the request alone: values and errors are dropped. */
fun <T> Observable<T>.doNothing(): Disposable = subscribe({}, {})

@JvmName("doNothingOf")
fun <T> doNothing(observable: Observable<T>): Disposable = observable.doNothing()

fun <K, V> newArrayMap(vararg pairs: Pair<K, V>): ArrayMap<K, V> =
    ArrayMap<K, V>(pairs.size).apply { pairs.forEach { put(it.first, it.second) } }

/** Parses a JSON value of the given shape; null when the text is not one. */
private inline fun <reified T> String.parseJson(): T? =
    runCatching { gson.fromJson<T>(this, object : TypeToken<T>() {}.type) }.getOrNull()

/** {"a":"x"} as a map. */
fun String.toStringMap(): Map<String, String>? = parseJson()

/** {"a":1} as a map. */
fun String.toStringIntMap(): Map<String, Int>? = parseJson()

/** {"1":2} as a map. */
fun String.toIntIntMap(): Map<Int, Int>? = parseJson()

/** ["a","b"] as a list. */
fun String.toStringList(): List<String>? = parseJson()

/** [1,2] as a list. */
fun String.toIntList(): List<Int>? = parseJson()

/** [1,2] as a list. */
fun String.toLongList(): List<Long>? = parseJson()
