/*
 * Persists window sessions and the active session id in private SharedPreferences, with the
 * sessions as one JSON array string under one key and the id under another. loadState reads
 * leniently: unparseable JSON gives an empty list, and blank ids or non-positive timestamps are
 * replaced with fresh values. It also falls back to the first session when the saved active id
 * matches none. Both loading and saving sort sessions by updatedAt, newest first.
 */
package com.jalvazo.diary.activity.sniffer

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

object SnifferWindowSessionStore {
    private const val PREFS_NAME = "sniffer_window_sessions"
    private const val SESSIONS_KEY = "sessions"
    private const val ACTIVE_ID_KEY = "active_id"

    /**
     * When not supplied, updatedAt equals createdAt, and id is a new random UUID.
     */
    data class Session(
        val id: String = UUID.randomUUID().toString(),
        val title: String = "",
        val url: String = "",
        val scrollY: Int = 0,
        val resourceCount: Int = 0,
        val createdAt: Long = System.currentTimeMillis(),
        val updatedAt: Long = createdAt
    )

    data class State(
        val sessions: List<Session> = emptyList(),
        val activeId: String? = null
    )

    fun loadState(context: Context): State {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val raw = prefs.getString(SESSIONS_KEY, null).orEmpty()
        val savedActive = prefs.getString(ACTIVE_ID_KEY, null)
        /**
         * With nothing stored, the saved active id is returned as it is, without the membership
         * check further down.
         */
        if (raw.isBlank()) return State(emptyList(), savedActive)
        val sessions = runCatching {
            val array = JSONArray(raw)
            buildList(array.length()) {
                for (i in 0 until array.length()) {
                    // Array items that are not JSON objects are skipped rather than failing the
                    // whole load.
                    val obj = array.optJSONObject(i) ?: continue
                    add(
                        Session(
                            id = obj.optString("id").ifBlank { UUID.randomUUID().toString() },
                            title = obj.optString("title"),
                            url = obj.optString("url"),
                            scrollY = obj.optInt("scrollY"),
                            resourceCount = obj.optInt("resourceCount"),
                            createdAt = obj.optLong("createdAt").takeIf { it > 0L } ?: System.currentTimeMillis(),
                            updatedAt = obj.optLong("updatedAt").takeIf { it > 0L } ?: System.currentTimeMillis()
                        )
                    )
                }
            }
        }.getOrDefault(emptyList())
        /**
         * The active id is checked against the list before sorting, so the fallback is the first
         * session in stored order; saveState writes newest first, so this is normally the most
         * recently updated one.
         */
        val validActive = savedActive?.takeIf { active -> sessions.any { it.id == active } }
            ?: sessions.firstOrNull()?.id
        return State(sessions.sortedByDescending { it.updatedAt }, validActive)
    }

    fun saveState(context: Context, state: State) {
        val array = JSONArray()
        state.sessions.sortedByDescending { it.updatedAt }.forEach { session ->
            array.put(
                JSONObject().apply {
                    put("id", session.id)
                    put("title", session.title)
                    put("url", session.url)
                    put("scrollY", session.scrollY)
                    put("resourceCount", session.resourceCount)
                    put("createdAt", session.createdAt)
                    put("updatedAt", session.updatedAt)
                }
            )
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(SESSIONS_KEY, array.toString())
            .putString(ACTIVE_ID_KEY, state.activeId)
            .apply()
    }
}
