/*
 * Takes broadcasts whose action is "intent.action.ACTION_LEB_IPC", decodes the payload with an
 * ArchiveManifest codec and reposts it on the LiveEventBus channel named by the "key" extra. An
 * ArchiveResult thrown while decoding is printed and the message is dropped.
 */
package com.miroto.mumulibrary.bus.ipc.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.miroto.mumulibrary.bus.LiveEventBus
import decoder.ArchiveManifest
import decoder.ArchiveResult

class LebIpcReceiver : BroadcastReceiver() {
    private val codec = ArchiveManifest()

    override fun onReceive(context: Context, intent: Intent) {
        if ("intent.action.ACTION_LEB_IPC" == intent.action) {
            val key = intent.getStringExtra("key")
            try {
                val value = codec.decode(intent)
                // The payload is decoded before the key is checked, so when "key" is missing the
                // decoded value is simply discarded.
                if (key != null) {
                    LiveEventBus.get().with(key).post(value)
                }
            } catch (e: ArchiveResult) {
                e.printStackTrace()
            }
        }
    }
}
