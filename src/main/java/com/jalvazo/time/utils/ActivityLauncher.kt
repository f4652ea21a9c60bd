package com.jalvazo.time.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle

object ActivityLauncher {
    /** Starts [clazz] with [extras], if any, as its intent extras. */
    fun start(context: Context, clazz: Class<*>, extras: Bundle?) {
        val intent = Intent(context, clazz)
        extras?.let { intent.putExtras(it) }
        context.startActivity(intent)
    }
}
