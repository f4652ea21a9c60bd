/*
 * Shared set-up for the time tests. setUp() swaps the Rx schedulers so io, new-thread and
 * main-thread work run on the calling thread, while computation timers wait on a TestScheduler;
 * tearDown() puts the default schedulers back. idle() drains the main looper, and calendar()
 * registers FakeCalendarProvider so calendar writes land in memory rows a test can read. Tests
 * call setUp() before touching the data layer and tearDown() after it, so one test's schedulers do
 * not carry into the next.
 */
package com.jalvazo.time

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Rx work run in place, and the main looper run to idle. */
object TimeTestSupport {
    /**
     * Set anew by each setUp(); reading it before the first setUp() throws.
     */
    lateinit var clock: TestScheduler

    fun setUp() {
        // trampoline runs each task on the calling thread once the current one ends, so database
        // work has finished by the time the call returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
        // Timers (the editor's autosave) wait for the test to move this clock.
        clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Runs the tasks already due on the main looper; delayed tasks wait for the looper's clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Registered under the calendar authority, so the app's calendar URIs resolve to this
     * provider.
     */
    fun calendar(): FakeCalendarProvider = Robolectric.setupContentProvider(FakeCalendarProvider::class.java, "com.android.calendar")
}

/** The system calendar for tests: keeps the rows of each table (calendars, events, reminders). */
class FakeCalendarProvider : ContentProvider() {
    /**
     * Keyed by the URI's first path segment, such as "events" or "reminders". A table exists once
     * its first row is inserted.
     */
    val tables = mutableMapOf<String, MutableList<ContentValues>>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val rows = tables.getOrPut(uri.pathSegments[0]) { mutableListOf() }
        // The _id is the table's size after the insert, so the first row gets 1 and the second
        // gets 2; the returned URI carries the same number.
        val row = ContentValues(values).apply { put("_id", rows.size + 1L) }
        rows.add(row)
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val rows = tables[uri.pathSegments[0]].orEmpty()
        // The cursor's columns are the union of all rows' keys. An empty table still gets an _id
        // column, since MatrixCursor needs at least one.
        val columns = rows.flatMap { it.keySet() }.distinct().ifEmpty { listOf("_id") }
        // A row that lacks a column gives null in that column.
        return MatrixCursor(columns.toTypedArray()).apply { rows.forEach { row -> addRow(columns.map { row.get(it) }) } }
    }

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val id = ContentUris.parseId(uri)
        // Only the id at the end of the URI is used and the selection is ignored. The count is 1
        // when a row with that _id was removed, else 0.
        return if (tables[uri.pathSegments[0]]?.removeIf { it.getAsLong("_id") == id } == true) 1 else 0
    }

    /**
     * Updates change nothing and report no rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    override fun getType(uri: Uri): String? = null
}
