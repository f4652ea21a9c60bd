/*
 * Keeps period-tracking data in the local database and answers calendar queries about it. It uses
 * three tables: one prediction config row, period span rows, and per-day rows that hold love
 * details, leukorrhea type and a JSON day note. Reads skip rows whose status is STATUS_DELETED,
 * and removal only sets that status. Each insert or update stamps opType, timestamps and
 * rowVersion, then reports the row id to BaseDBManager's backup marking. Month predictions combine
 * the settings with stored spans through PeriodPredictor.
 */
package com.jalvazo.mooda.period

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.PeriodConfig
import com.jalvazo.db.entity.PeriodConfigDao
import com.jalvazo.db.entity.PeriodDayRecord
import com.jalvazo.db.entity.PeriodDayRecordDao
import com.jalvazo.db.entity.PeriodRecord
import com.jalvazo.db.entity.PeriodRecordDao
import com.jalvazo.mooda.utils.DateUtils
import java.util.Date

object PeriodRepository {
    /**
     * Only config key read or written here; getSettings takes the newest non-deleted row with this
     * key.
     */
    private const val DEFAULT_CONFIG_KEY = "default"
    /**
     * Soft-delete marker: every query here filters it out, and deleteRecord sets it rather than
     * removing the row.
     */
    private const val STATUS_DELETED = -1
    /**
     * Fallback span length for updateOverlappingRecords when a span has no valid end, e.g. start
     * day D clears rows starting D+1 through D+10.
     */
    private const val DEFAULT_SPAN_DAYS = 10

    /**
     * Shared serializer for the day-note JSON and the love-detail JSON.
     */
    private val gson = Gson()

    /**
     * When duplicate config rows exist, the highest id wins. A stored value of zero or less falls
     * back to 28, 5 or 14. Any non-zero showPrediction counts as true. The result then goes
     * through withClampedRanges.
     */
    fun getSettings(): PeriodPredictionConfig {
        val configs = BaseDBManager.getInstance().daoSession.periodConfigDao.queryBuilder()
            .where(
                PeriodConfigDao.Properties.ConfigKey.eq(DEFAULT_CONFIG_KEY),
                PeriodConfigDao.Properties.Status.notEq(STATUS_DELETED)
            )
            .orderDesc(PeriodConfigDao.Properties.Id)
            .limit(1)
            .unique()
        // With no config row yet, one is inserted and the no-argument config is returned instead
        // of reading the new row back.
        if (configs == null) return insertDefaultConfig()
        return PeriodPredictionConfig(
            cycleDays = configs.cycleDays.takeIf { it > 0 } ?: 28,
            periodDays = configs.periodDays.takeIf { it > 0 } ?: 5,
            lutealDays = configs.lutealDays.takeIf { it > 0 } ?: 14,
            showPrediction = configs.showPrediction != 0
        ).withClampedRanges()
    }

    /**
     * Stores the same 28/5/14 values that getSettings uses as fallbacks, and registers the row for
     * backup under "PERIOD_CONFIG".
     */
    private fun insertDefaultConfig(): PeriodPredictionConfig {
        val now = nowTimestamp()
        val inserted = PeriodConfig().apply {
            configKey = DEFAULT_CONFIG_KEY
            cycleDays = 28
            periodDays = 5
            lutealDays = 14
            showPrediction = 1
            status = 0
            createdAt = now
            updatedAt = now
            opType = BaseDBManager.BACKUP_OP_INSERT
            rowVersion = 1
        }
        val entityId = BaseDBManager.getInstance().daoSession.periodConfigDao.insert(inserted)
        BaseDBManager.getInstance().markBackupRowInserted("PERIOD_CONFIG", entityId)
        return PeriodPredictionConfig()
    }

    /**
     * Segments are loaded with only an upper bound, so spans from earlier months still reach the
     * predictor as history.
     */
    fun getMonthPredictions(year: Int, month: Int): Map<Long, PeriodDayMarker> {
        val rangeStart = DateUtils.getMonthStart(year, month)
        val rangeEnd = DateUtils.getMonthEnd(year, month)
        val settings = getSettings()
        val actuals = loadSegments(rangeEnd)
        return PeriodPredictor.predict(settings, actuals, rangeStart, rangeEnd)
    }

    /**
     * Returns null for an invalid date or a day that no span covers. An open span comes back as a
     * one-day span through toSpan.
     */
    fun findSpanAt(date: Long): PeriodActualRecord? {
        if (!PeriodDateUtil.isValidDate(date)) return null
        val record = findRecordAt(date) ?: return null
        return toSpan(record)
    }

    // Latest closed period whose end lies 1..edgeBeforeDays days before the given date.
    fun findRecentSpan(date: Long, edgeBeforeDays: Int): PeriodActualRecord? {
        if (!PeriodDateUtil.isValidDate(date)) return null
        return loadPeriodRecords().mapNotNull { record ->
            val end = validEnd(record) ?: return@mapNotNull null
            // An open span has no valid end and was already dropped above. For a kept span, the
            // day difference from its end to the date must fall in 1..edgeBeforeDays, so the end
            // day itself gives 0 and is excluded.
            val daysAfterEnd = PeriodDateUtil.daysBetween(end, date)
            if (daysAfterEnd !in 1..edgeBeforeDays) return@mapNotNull null
            // The third argument is false here, as toSpan passes for any record that has a valid
            // end.
            PeriodActualRecord(record.startDate, end, false)
        }.maxByOrNull { it.endDate }
    }

    /**
     * Includes spans starting on the date itself, in ascending start order. Unlike loadSegments,
     * rows sharing a start date are not merged here.
     */
    fun getSpansBefore(date: Long): List<PeriodActualRecord> {
        if (!PeriodDateUtil.isValidDate(date)) return emptyList()
        return loadPeriodRecords()
            .asSequence()
            .filter { startsOnOrBefore(date, it) }
            .map { toSpan(it) }
            .toList()
    }

    /**
     * True only when some open span (one with no valid end) started on or before the date. A
     * closed span that covers the date does not count.
     */
    fun hasPeriodOn(date: Long): Boolean {
        if (!PeriodDateUtil.isValidDate(date)) return false
        return loadPeriodRecords().any { record ->
            record.startDate <= date && validEnd(record) == null
        }
    }

    /**
     * Both bounds are inclusive. A day counts when its row has non-blank love JSON; setLoveDetails
     * stores "" when details are cleared, so cleared days drop out. Duplicate rows for one day
     * collapse in the set.
     */
    fun getLoveDays(monthStart: Long, monthEnd: Long): Set<Long> {
        if (!PeriodDateUtil.isValidDate(monthStart) || !PeriodDateUtil.isValidDate(monthEnd) || monthStart > monthEnd) {
            return emptySet()
        }
        return BaseDBManager.getInstance().daoSession.periodDayRecordDao.queryBuilder()
            .where(
                PeriodDayRecordDao.Properties.Status.notEq(STATUS_DELETED),
                PeriodDayRecordDao.Properties.RecordDate.ge(monthStart),
                PeriodDayRecordDao.Properties.RecordDate.le(monthEnd)
            )
            .list()
            .asSequence()
            .filter { hasLoveDetails(it) }
            .map { recordDateFor(it) }
            .filter { isValidDayValue(it) }
            .toSet()
    }

    /**
     * Only types above zero count, so the -1 default of new day rows and a stored 0 are left out.
     */
    fun getLeukorrheaDays(monthStart: Long, monthEnd: Long): Set<Long> {
        if (!PeriodDateUtil.isValidDate(monthStart) || !PeriodDateUtil.isValidDate(monthEnd) || monthStart > monthEnd) {
            return emptySet()
        }
        return BaseDBManager.getInstance().daoSession.periodDayRecordDao.queryBuilder()
            .where(
                PeriodDayRecordDao.Properties.Status.notEq(STATUS_DELETED),
                PeriodDayRecordDao.Properties.RecordDate.ge(monthStart),
                PeriodDayRecordDao.Properties.RecordDate.le(monthEnd)
            )
            .list()
            .asSequence()
            .filter { hasLeukorrhea(it) }
            .map { recordDateOf(it) }
            .filter { isValidDay(it) }
            .toSet()
    }

    /**
     * Days whose note parses to the default PeriodDayNote are omitted. If two rows share a date,
     * toMap keeps the one appearing later in the query result.
     */
    fun getNotesInRange(rangeStart: Long, rangeEnd: Long): Map<Long, PeriodDayNote> {
        if (!PeriodDateUtil.isValidDate(rangeStart) || !PeriodDateUtil.isValidDate(rangeEnd) || rangeStart > rangeEnd) {
            return emptyMap()
        }
        return BaseDBManager.getInstance().daoSession.periodDayRecordDao.queryBuilder()
            .where(
                PeriodDayRecordDao.Properties.Status.notEq(STATUS_DELETED),
                PeriodDayRecordDao.Properties.RecordDate.ge(rangeStart),
                PeriodDayRecordDao.Properties.RecordDate.le(rangeEnd)
            )
            .list()
            .asSequence()
            .mapNotNull { record -> toNotePair(record) }
            .toMap()
    }

    /**
     * Several live rows may exist for one day; the highest id is treated as current, and all
     * getters and setters go through this.
     */
    private fun findDayRecord(date: Long): PeriodDayRecord? {
        return BaseDBManager.getInstance().daoSession.periodDayRecordDao.queryBuilder()
            .where(
                PeriodDayRecordDao.Properties.Status.notEq(STATUS_DELETED),
                PeriodDayRecordDao.Properties.RecordDate.eq(date)
            )
            .orderDesc(PeriodDayRecordDao.Properties.Id)
            .limit(1)
            .unique()
    }

    // Period rows sharing a start date are collapsed to the latest one; other record types are kept as they are.
    private fun loadSegments(rangeEnd: Long): List<PeriodInputRecord> {
        // Every record type is read, not just periods, with no lower bound on the start date.
        val records = BaseDBManager.getInstance().daoSession.periodRecordDao.queryBuilder()
            .where(
                PeriodRecordDao.Properties.Status.notEq(STATUS_DELETED),
                PeriodRecordDao.Properties.StartDate.le(rangeEnd)
            )
            .orderAsc(PeriodRecordDao.Properties.StartDate)
            .list()
        // Example: two period rows start on the same day, one ended on day 5 and one open.
        // pickLatestRecord keeps the ended one.
        val latestPeriodRows = records.asSequence()
            .filter { it.recordType == PeriodRecord.TYPE_PERIOD }
            .groupBy { it.startDate }
            .values
            .map { pickLatestRecord(it) }
        // Rows that are not periods are passed through without merging. The merged list is
        // re-sorted by start, because grouping does not keep the query order.
        return (latestPeriodRows + records.filter { it.recordType != PeriodRecord.TYPE_PERIOD })
            .sortedBy { it.startDate }
            .map { PeriodInputRecord(it.startDate, it.endDate, it.recordType, it.isManual != 0) }
    }

    /**
     * Period spans are rows with record type 1, in ascending start order. The writers below filter
     * on the same type value.
     */
    private fun loadPeriodRecords(): List<PeriodRecord> {
        return BaseDBManager.getInstance().daoSession.periodRecordDao.queryBuilder()
            .where(
                PeriodRecordDao.Properties.Status.notEq(STATUS_DELETED),
                PeriodRecordDao.Properties.RecordType.eq(1)
            )
            .orderAsc(PeriodRecordDao.Properties.StartDate)
            .list()
    }

    /**
     * An open record covers only its start day. A closed one covers start to end inclusive, e.g.
     * start 1 and end 5 contain days 1 through 5.
     */
    private fun recordContains(record: PeriodRecord, date: Long): Boolean {
        val end = validEnd(record)
        return if (end == null) record.startDate == date else date in record.startDate..end
    }

    /**
     * Null when the stored end fails isValidDate or lies before the start. The writers here store
     * 0L to mean no end.
     */
    private fun validEnd(record: PeriodRecord): Long? {
        return record.endDate.takeIf { PeriodDateUtil.isValidDate(it) && it >= record.startDate }
    }

    /**
     * When several spans contain the date, the one with the latest start is chosen.
     */
    private fun findRecordAt(date: Long): PeriodRecord? {
        return loadPeriodRecords()
            .filter { recordContains(it, date) }
            .maxByOrNull { it.startDate }
    }

    private fun startsOnOrBefore(date: Long, record: PeriodRecord): Boolean = record.startDate <= date

    /**
     * An open record becomes a one-day span ending at its start, with the flag set to true.
     */
    private fun toSpan(record: PeriodRecord): PeriodActualRecord {
        val end = validEnd(record)
        return PeriodActualRecord(record.startDate, end ?: record.startDate, end == null)
    }

    private fun hasLoveDetails(record: PeriodDayRecord): Boolean = !record.loveDetailJson.isNullOrBlank()

    private fun recordDateFor(record: PeriodDayRecord): Long = record.recordDate

    private fun isValidDayValue(date: Long): Boolean = PeriodDateUtil.isValidDate(date)

    private fun hasLeukorrhea(record: PeriodDayRecord): Boolean = record.leukorrheaType > 0

    private fun recordDateOf(record: PeriodDayRecord): Long = record.recordDate

    private fun isValidDay(date: Long): Boolean = PeriodDateUtil.isValidDate(date)

    /**
     * Notes equal to a freshly built PeriodDayNote carry nothing, so no map entry is produced for
     * them.
     */
    private fun toNotePair(record: PeriodDayRecord): Pair<Long, PeriodDayNote>? {
        val note = parseNote(record.note)
        if (note == PeriodDayNote()) return null
        return Pair(record.recordDate, note)
    }

    /**
     * Blank input, malformed JSON, and a JSON literal that Gson maps to null all yield the default
     * note instead of throwing.
     */
    private fun parseNote(note: String?): PeriodDayNote {
        if (note.isNullOrBlank()) return PeriodDayNote()
        return runCatching { gson.fromJson(note, PeriodDayNote::class.java) }
            .getOrNull() ?: PeriodDayNote()
    }

    // Prefers rows with a valid end date, then the higher row version, later update time and larger id.
    private fun pickLatestRecord(records: List<PeriodRecord>): PeriodRecord {
        return records.maxWith(
            compareBy<PeriodRecord> {
                // Example: a row ended on day 5 outranks an open row even if the open row has a
                // higher rowVersion.
                if (PeriodDateUtil.isValidDate(it.endDate) && it.endDate >= it.startDate) 1 else 0
            }.thenBy { it.rowVersion }
                .thenBy { it.updatedAt.orEmpty() }
                .thenBy { it.id ?: 0L }
        )
    }

    /**
     * Removes one day from the span that contains it. A one-day or open span is soft-deleted, a
     * start day moves the start forward, an end day pulls the end back, and a middle day splits
     * the span. Example: span 1..5 cleared at 3 becomes 1..2 plus a new row 4..5. Returns false
     * only when the date is invalid or no span covers it.
     */
    fun clearPeriodDay(date: Long): Boolean {
        if (!PeriodDateUtil.isValidDate(date)) return false
        val dao = BaseDBManager.getInstance().daoSession.periodRecordDao
        val found = findRecordAt(date) ?: return false
        val now = nowTimestamp()
        // Applies the edit to every live row sharing the found start that also contains the date,
        // so duplicate rows stay consistent. The found row is one of them.
        loadPeriodRecords().filter { it.startDate == found.startDate && recordContains(it, date) }.forEach { record ->
        val originalEnd = validEnd(record)
        // Trimming a single-day span would leave end before start, so such spans and open spans
        // are soft-deleted instead.
        if (originalEnd == null || record.startDate == originalEnd) {
            deleteRecord(dao, record, now)
            return@forEach
        }
        when (date) {
            record.startDate -> {
                record.startDate = PeriodDateUtil.addDays(record.startDate, 1)
                updateManualRecord(dao, record, now)
            }
            originalEnd -> {
                record.endDate = PeriodDateUtil.addDays(originalEnd, -1)
                updateManualRecord(dao, record, now)
            }
            else -> {
                // Split the span around the cleared day.
                val rightStart = PeriodDateUtil.addDays(date, 1)
                // The left part keeps the original row id and start and ends the day before the
                // cleared date.
                record.endDate = PeriodDateUtil.addDays(date, -1)
                updateManualRecord(dao, record, now)
                // The right part is a new manual row with its own id, from the day after the date
                // to the original end.
                val insertedId = dao.insert(
                    PeriodRecord().apply {
                        startDate = rightStart
                        endDate = originalEnd
                        recordType = PeriodRecord.TYPE_PERIOD
                        isManual = 1
                        note = ""
                        status = 0
                        createdAt = now
                        updatedAt = now
                        opType = BaseDBManager.BACKUP_OP_INSERT
                        rowVersion = 1
                    }
                )
                BaseDBManager.getInstance().markBackupRowInserted("PERIOD_RECORD", insertedId)
            }
        }
        }
        return true
    }

    /**
     * Soft-deletes every live period row with this exact start, duplicates included. Returns false
     * when none match.
     */
    fun deleteRecordsStartingAt(date: Long): Boolean {
        if (!PeriodDateUtil.isValidDate(date)) return false
        val dao = BaseDBManager.getInstance().daoSession.periodRecordDao
        val toDelete = loadPeriodRecords().filter { it.startDate == date }
        if (toDelete.isEmpty()) return false
        val now = nowTimestamp()
        toDelete.forEach { deleteRecord(dao, it, now) }
        return true
    }

    /**
     * Reopens spans ending on this date by storing 0L as the end, so validEnd later reports no
     * end. Rows whose end precedes their start are not touched.
     */
    fun clearEndAt(date: Long): Boolean {
        if (!PeriodDateUtil.isValidDate(date)) return false
        val dao = BaseDBManager.getInstance().daoSession.periodRecordDao
        val toClear = loadPeriodRecords().filter { it.endDate == date && it.endDate >= it.startDate }
        if (toClear.isEmpty()) return false
        val now = nowTimestamp()
        toClear.forEach { record ->
            record.endDate = 0L
            updateManualRecord(dao, record, now)
        }
        return true
    }

    /**
     * An invalid endDate is stored as 0L, meaning no end. If rows with this start already exist,
     * they are updated in place rather than duplicated; otherwise a new manual row is inserted.
     * Both paths then soft-delete later rows starting inside the new span.
     */
    fun setPeriodRange(startDate: Long, endDate: Long = 0L) {
        if (!PeriodDateUtil.isValidDate(startDate)) return
        val dao = BaseDBManager.getInstance().daoSession.periodRecordDao
        val now = nowTimestamp()
        val normalizedEnd = if (PeriodDateUtil.isValidDate(endDate)) endDate else 0L
        val existing = dao.queryBuilder()
            .where(
                PeriodRecordDao.Properties.Status.notEq(STATUS_DELETED),
                PeriodRecordDao.Properties.RecordType.eq(1),
                PeriodRecordDao.Properties.StartDate.eq(startDate)
            )
            .list()
        if (existing.isNotEmpty()) {
            existing.forEach { record ->
                if (normalizedEnd >= startDate) {
                    record.endDate = normalizedEnd
                }
                record.isManual = 1
                record.updatedAt = now
                record.opType = BaseDBManager.BACKUP_OP_UPDATE
                record.rowVersion = (record.rowVersion + 1).coerceAtLeast(1)
                dao.update(record)
                record.id?.let { BaseDBManager.getInstance().markBackupRowUpdated("PERIOD_RECORD", it) }
            }
            // The cleanup uses the requested end, not the kept end, so an end below the start
            // makes it clear the default 10-day window.
            updateOverlappingRecords(dao, startDate, normalizedEnd, now)
            return
        }
        val insertedId = dao.insert(
            PeriodRecord().apply {
                this.startDate = startDate
                this.endDate = normalizedEnd
                this.recordType = PeriodRecord.TYPE_PERIOD
                this.isManual = 1
                this.note = ""
                this.status = 0
                this.createdAt = now
                this.updatedAt = now
                this.opType = BaseDBManager.BACKUP_OP_INSERT
                this.rowVersion = 1
            }
        )
        BaseDBManager.getInstance().markBackupRowInserted("PERIOD_RECORD", insertedId)
        updateOverlappingRecords(dao, startDate, normalizedEnd, now)
    }

    /**
     * Sets the end of the latest period starting on or before the date to that date, whether this
     * lengthens or shortens it. Example: a span started day 1 and ended day 5 becomes 1..8 for
     * date 8, or 1..3 for date 3. Unlike updateManualRecord, isManual is left unchanged.
     */
    fun extendPeriodEnd(date: Long): Boolean {
        if (!PeriodDateUtil.isValidDate(date)) return false
        val daoSession = BaseDBManager.getInstance().daoSession
        val dao = daoSession.periodRecordDao
        val active = dao.queryBuilder()
            .where(
                PeriodRecordDao.Properties.Status.notEq(STATUS_DELETED),
                PeriodRecordDao.Properties.RecordType.eq(1),
                PeriodRecordDao.Properties.StartDate.le(date)
            )
            .orderDesc(PeriodRecordDao.Properties.StartDate)
            .limit(1)
            .unique() ?: return false
        if (date < active.startDate) return false
        val now = nowTimestamp()
        // Every live row sharing the chosen start gets the same end, matching how the other
        // writers treat duplicates.
        dao.queryBuilder()
            .where(
                PeriodRecordDao.Properties.Status.notEq(STATUS_DELETED),
                PeriodRecordDao.Properties.RecordType.eq(1),
                PeriodRecordDao.Properties.StartDate.eq(active.startDate)
            )
            .list()
            .forEach { record ->
                record.endDate = date
                record.updatedAt = now
                record.opType = BaseDBManager.BACKUP_OP_UPDATE
                record.rowVersion = (record.rowVersion + 1).coerceAtLeast(1)
                dao.update(record)
                record.id?.let { BaseDBManager.getInstance().markBackupRowUpdated("PERIOD_RECORD", it) }
            }
        return true
    }

    /**
     * A non-empty list is stored as JSON with loveStatus 1. An empty list clears the JSON to ""
     * and sets loveStatus -1. With no row and no details nothing is written, yet the call still
     * returns true.
     */
    fun setLoveDetails(date: Long, rawDetails: List<PeriodLoveDetail>): Boolean {
        if (!PeriodDateUtil.isValidDate(date)) return false
        val details = rawDetails.toList()
        val dao = BaseDBManager.getInstance().daoSession.periodDayRecordDao
        val existing = findDayRecord(date)
        val now = nowTimestamp()
        val json = if (details.isEmpty()) "" else gson.toJson(details)
        val status = if (details.isEmpty()) -1 else 1
        if (existing == null) {
            if (details.isEmpty()) return true
            val inserted = PeriodDayRecord().apply {
                recordDate = date
                flowLevel = -1
                bloodColor = -1
                painLevel = -1
                loveStatus = status
                loveDetailJson = json
                leukorrheaType = -1
                symptomJson = ""
                moodValue = -1
                weightValue = 0f
                temperatureValue = 0f
                poopValue = -1
                sleepJson = ""
                habitJson = ""
                note = ""
                periodStatus = -1
                // Inside apply, the bare name status refers to the local love status above.
                // this.status is the row's own soft-delete status, which must be 0 for the row to
                // show up in queries.
                this.status = 0
                createdAt = now
                updatedAt = now
                opType = BaseDBManager.BACKUP_OP_INSERT
                rowVersion = 1
            }
            val insertedId = dao.insert(inserted)
            BaseDBManager.getInstance().markBackupRowInserted("PERIOD_DAY_RECORD", insertedId)
            return true
        }
        existing.loveStatus = status
        existing.loveDetailJson = json
        existing.updatedAt = now
        existing.opType = BaseDBManager.BACKUP_OP_UPDATE
        existing.rowVersion = (existing.rowVersion + 1).coerceAtLeast(1)
        dao.update(existing)
        existing.id?.let { BaseDBManager.getInstance().markBackupRowUpdated("PERIOD_DAY_RECORD", it) }
        return true
    }

    /**
     * Returns -1 both for an invalid date and for a day with no row.
     */
    fun getLeukorrheaType(date: Long): Int {
        if (!PeriodDateUtil.isValidDate(date)) return -1
        return findDayRecord(date)?.leukorrheaType ?: -1
    }

    /**
     * Any value is stored as given; getLeukorrheaDays later counts only values above zero.
     */
    fun setLeukorrheaType(date: Long, type: Int): Boolean {
        if (!PeriodDateUtil.isValidDate(date)) return false
        val dao = BaseDBManager.getInstance().daoSession.periodDayRecordDao
        val existing = findDayRecord(date)
        val now = nowTimestamp()
        if (existing == null) {
            val inserted = newDayRecord(date, now).apply { leukorrheaType = type }
            val insertedId = dao.insert(inserted)
            BaseDBManager.getInstance().markBackupRowInserted("PERIOD_DAY_RECORD", insertedId)
            return true
        }
        existing.leukorrheaType = type
        existing.updatedAt = now
        existing.opType = BaseDBManager.BACKUP_OP_UPDATE
        existing.rowVersion = (existing.rowVersion + 1).coerceAtLeast(1)
        dao.update(existing)
        existing.id?.let { BaseDBManager.getInstance().markBackupRowUpdated("PERIOD_DAY_RECORD", it) }
        return true
    }

    /**
     * A missing row, blank JSON or unparsable JSON all give an empty list.
     */
    fun getLoveDetails(date: Long): List<PeriodLoveDetail> {
        if (!PeriodDateUtil.isValidDate(date)) return emptyList()
        val raw = findDayRecord(date)?.loveDetailJson.orEmpty()
        if (raw.isBlank()) return emptyList()
        return runCatching {
            gson.fromJson<List<PeriodLoveDetail>>(
                raw,
                object : TypeToken<List<PeriodLoveDetail>>() {}.type
            )
        }.getOrNull()?.toList().orEmpty()
    }

    fun getDayNote(date: Long): PeriodDayNote {
        if (!PeriodDateUtil.isValidDate(date)) return PeriodDayNote()
        val record = findDayRecord(date)
        return parseNote(record?.note)
    }

    // field: 1 = flow, 2 = color, 3 = menalgia
    fun setNoteField(date: Long, field: Int, value: Int): Boolean {
        // The current note is read first, so fields that are not being set keep their values.
        if (!PeriodDateUtil.isValidDate(date)) return false
        val existing = findDayRecord(date)
        val note = parseNote(existing?.note).let { current ->
            when (field) {
                1 -> current.copy(flow = value)
                2 -> current.copy(color = value)
                3 -> current.copy(menalgia = value)
                else -> return false
            }
        }
        return saveDayNote(date, note)
    }

    fun setNoteLevels(date: Long, flow: Int, color: Int, menalgia: Int): Boolean {
        if (!PeriodDateUtil.isValidDate(date)) return false
        val existing = findDayRecord(date)
        // Replaces all three levels in one write, while the start and end times are kept from the
        // stored note.
        val note = parseNote(existing?.note).copy(flow = flow, color = color, menalgia = menalgia)
        return saveDayNote(date, note)
    }

    // field: 1 = start time, 2 = end time
    fun setNoteTime(date: Long, field: Int, value: PeriodSpecificTime): Boolean {
        if (!PeriodDateUtil.isValidDate(date)) return false
        val existing = findDayRecord(date)
        // Same read-modify-write as setNoteField; unknown field numbers write nothing.
        val note = parseNote(existing?.note).let { current ->
            when (field) {
                1 -> current.copy(startTime = value)
                2 -> current.copy(endTime = value)
                else -> return false
            }
        }
        return saveDayNote(date, note)
    }

    // Soft-deletes period rows that start after startDate and inside the new span (or a default span if it has no end).
    private fun updateOverlappingRecords(dao: PeriodRecordDao, startDate: Long, endDate: Long, now: String) {
        // Example: start D with end 0 or an end before D gives a window of D+1 through D+10.
        val normalizedEnd = if (PeriodDateUtil.isValidDate(endDate) && endDate >= startDate) {
            endDate
        } else {
            PeriodDateUtil.addDays(startDate, DEFAULT_SPAN_DAYS)
        }
        dao.queryBuilder()
            .where(
                PeriodRecordDao.Properties.Status.notEq(STATUS_DELETED),
                PeriodRecordDao.Properties.RecordType.eq(1),
                PeriodRecordDao.Properties.StartDate.gt(startDate),
                PeriodRecordDao.Properties.StartDate.le(normalizedEnd)
            )
            .list()
            .forEach { record -> deleteRecord(dao, record, now) }
    }

    /**
     * Looks the day row up again and always writes, even a default note; getNotesInRange then
     * omits that default note.
     */
    private fun saveDayNote(date: Long, note: PeriodDayNote): Boolean {
        val dao = BaseDBManager.getInstance().daoSession.periodDayRecordDao
        val existing = findDayRecord(date)
        val now = nowTimestamp()
        val json = gson.toJson(note)
        if (existing == null) {
            val inserted = newDayRecord(date, now).apply {
                this.note = json
            }
            val insertedId = dao.insert(inserted)
            BaseDBManager.getInstance().markBackupRowInserted("PERIOD_DAY_RECORD", insertedId)
            return true
        }
        existing.note = json
        existing.updatedAt = now
        existing.opType = BaseDBManager.BACKUP_OP_UPDATE
        existing.rowVersion = (existing.rowVersion + 1).coerceAtLeast(1)
        dao.update(existing)
        existing.id?.let { BaseDBManager.getInstance().markBackupRowUpdated("PERIOD_DAY_RECORD", it) }
        return true
    }

    /**
     * Builds a blank day row with -1, "" or 0f in every tracked field; setLoveDetails builds the
     * same row inline with its love fields set.
     */
    private fun newDayRecord(date: Long, now: String): PeriodDayRecord {
        return PeriodDayRecord().apply {
            recordDate = date
            flowLevel = -1
            bloodColor = -1
            painLevel = -1
            loveStatus = -1
            loveDetailJson = ""
            leukorrheaType = -1
            symptomJson = ""
            moodValue = -1
            weightValue = 0f
            temperatureValue = 0f
            poopValue = -1
            sleepJson = ""
            habitJson = ""
            note = ""
            periodStatus = -1
            status = 0
            createdAt = now
            updatedAt = now
            opType = BaseDBManager.BACKUP_OP_INSERT
            rowVersion = 1
        }
    }

    /**
     * Marks the row as manual and increments rowVersion, clamped to at least 1, e.g. a stored -5
     * becomes 1. The row id is reported as updated for backup.
     */
    private fun updateManualRecord(dao: PeriodRecordDao, record: PeriodRecord, now: String) {
        record.isManual = 1
        record.updatedAt = now
        record.opType = BaseDBManager.BACKUP_OP_UPDATE
        record.rowVersion = (record.rowVersion + 1).coerceAtLeast(1)
        dao.update(record)
        record.id?.let { BaseDBManager.getInstance().markBackupRowUpdated("PERIOD_RECORD", it) }
    }

    /**
     * The row stays in the table and is reported as an update for backup; all reads here skip it
     * by status.
     */
    private fun deleteRecord(dao: PeriodRecordDao, record: PeriodRecord, now: String) {
        record.status = STATUS_DELETED
        updateManualRecord(dao, record, now)
    }

    /**
     * Zero-padded year-to-second text sorts in time order, which pickLatestRecord relies on when
     * it compares updatedAt as strings.
     */
    private fun nowTimestamp(): String = DateUtils.format("yyyy-MM-dd HH:mm:ss", Date())
}
