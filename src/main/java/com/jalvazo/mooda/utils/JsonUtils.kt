/*
 * One shared Gson instance, handed out directly or used to turn any value into JSON text.
 */
package com.jalvazo.mooda.utils

import com.google.gson.Gson

object JsonUtils {
    private val gson = Gson()

    fun getGson(): Gson = gson

    fun toJson(value: Any?): String = gson.toJson(value)
}
