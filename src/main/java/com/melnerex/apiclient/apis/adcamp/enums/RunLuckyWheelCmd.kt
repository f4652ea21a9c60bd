package com.melnerex.apiclient.apis.adcamp.enums

/** The type of RunLuckyWheelReq.Cmd. No caller names a value of it, so it lists none. */
enum class RunLuckyWheelCmd
