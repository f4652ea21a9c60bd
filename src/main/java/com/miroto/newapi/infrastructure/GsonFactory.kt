package com.miroto.newapi.infrastructure

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Gson for the API models: on the wire each field is named with a capital first letter
 * (busParam is "BusParam", authToken is "AuthToken").
 */
object GsonFactory {
    @JvmStatic
    fun create(): Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
        .create()

    @JvmStatic
    val gson: Gson by lazy { create() }
}
