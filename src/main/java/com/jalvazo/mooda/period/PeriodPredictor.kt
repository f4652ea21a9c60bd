/*
 * Builds a per-day marker map of period, fertile and ovulation days for a date range from period
 * and ovulation records. predict sorts the period records, pairs consecutive starts into
 * CycleStats, and learns cycle, period and luteal lengths from them. It then fills one shared map
 * in a fixed order: recorded periods, past ovulation estimates, projected future cycles, and
 * finally recorded ovulations. Period markers are written first, and later fertile and ovulation
 * markers skip period days. Recorded ovulations come last so they replace predicted ones.
 */
package com.jalvazo.mooda.period

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 经期预测引擎。
 *
 * 根据经期与排卵记录，在给定日期范围内生成按日期索引的标记（经期、易孕期、排卵日）。
 * 周期、经期和黄体期长度优先由近期记录加权估计，缺少数据时使用配置中的默认值。
 */
object PeriodPredictor {

    fun predict(
        config: PeriodPredictionConfig,
        records: List<PeriodInputRecord>,
        startedDate: Long,
        endedDate: Long,
    ): Map<Long, PeriodDayMarker> {
        val clampedConfig = config.withClampedRanges()
        // An empty map is returned both when prediction is off and when either bound is zero or
        // negative.
        if (!clampedConfig.showPrediction || startedDate <= 0L || endedDate <= 0L) return emptyMap()

        // 类型 1 为经期记录
        val sanitizedPeriods = records
            .filter { it.typeValue == PeriodInputRecord.TYPE_PERIOD && PeriodDateUtil.isValidDate(it.startDateValue) }
            .sortedWith(RecordDateComparator())
        // At least one valid period record is needed, because the projection starts from
        // periods.last().
        if (sanitizedPeriods.isEmpty()) return emptyMap()

        val range = PeriodDateUtil.rangeOf(startedDate, endedDate)
        val periods = sanitizedPeriods
        // stats is built from the full record list, not only the period records, so that manual
        // ovulation dates can be matched to the cycle that contains them.
        val stats = buildCycleStats(periods, records)
        val predictionConfig = learnPredictionConfig(clampedConfig, periods, stats)
        val markers = linkedMapOf<Long, PeriodDayMarker>()

        // Order matters here. Each later step checks for existing TYPE_PERIOD markers, and
        // recorded ovulations run last so they override predicted ovulation markers.
        markRecordedCycles(markers, periods, range)
        addOvulationEstimates(markers, stats, predictionConfig, range)
        predictFutureCycles(markers, periods.last(), predictionConfig, range)
        markRecordedOvulations(markers, records, range)
        return markers
    }

    private fun markRecordedCycles(
        markers: MutableMap<Long, PeriodDayMarker>,
        periods: List<PeriodInputRecord>,
        range: LongRange,
    ) {
        periods.forEach { record ->
            val end = record.endDateValue
                .takeIf { PeriodDateUtil.isValidDate(it) && it >= record.startDateValue }
            // A period without a usable end date, or one that ends before it starts, is shown as a
            // single start day.
            if (end == null) {
                markPeriodDay(markers, record.startDateValue, range)
            } else {
                markPeriodRange(markers, record.startDateValue, end, range, predicted = false)
            }
        }
    }

    private fun addOvulationEstimates(
        markers: MutableMap<Long, PeriodDayMarker>,
        stats: List<CycleStats>,
        config: LearnedPredictionConfig,
        range: LongRange,
    ) {
        stats.forEach { cycle ->
            val ovulation = cycle.manualOvulationDate
                .takeIf { PeriodDateUtil.isValidDate(it) }
                ?: PeriodDateUtil.addDays(cycle.next.startDateValue, -config.lutealDays)
            // The estimate is kept only when it falls strictly between the two starts. A luteal
            // length longer than the cycle would otherwise put ovulation in the previous cycle.
            if (ovulation > cycle.previous.startDateValue && ovulation < cycle.next.startDateValue) {
                markFertileWindow(markers, ovulation, range)
                // predicted is false only when a manual date was matched to this cycle.
                markOvulationDay(markers, ovulation, range, predicted = cycle.manualOvulationDate <= 0L)
            }
        }
    }

    private fun markRecordedOvulations(
        markers: MutableMap<Long, PeriodDayMarker>,
        records: List<PeriodInputRecord>,
        range: LongRange,
    ) {
        // 类型 2 为排卵记录
        records
            .filter {
                it.typeValue == PeriodInputRecord.TYPE_MANUAL_OVULATION && PeriodDateUtil.isValidDate(it.startDateValue)
            }
            .forEach { markOvulationDay(markers, it.startDateValue, range, predicted = false) }
    }

    private fun predictFutureCycles(
        markers: MutableMap<Long, PeriodDayMarker>,
        latestPeriod: PeriodInputRecord,
        config: LearnedPredictionConfig,
        range: LongRange,
    ) {
        var start = latestPeriod.startDateValue
        // Steps forward in whole cycles to the last projected start at or before range.first. This
        // way, a period that begins before the range but runs into it is still drawn.
        while (PeriodDateUtil.addDays(start, config.cycleDays) <= range.first) {
            start = PeriodDateUtil.addDays(start, config.cycleDays)
        }

        // 最多推算 36 个周期，避免循环过多。
        var cycles = 0
        while (start <= range.last && cycles < 36) {
            val end = PeriodDateUtil.addDays(start, config.periodDays - 1)
            // Example: with cycleDays 28, periodDays 5 and lutealDays 14, a start S gives period
            // S..S+4, ovulation S+14 and a fertile window from S+9 to S+15.
            val ovulation = PeriodDateUtil.addDays(start, config.cycleDays - config.lutealDays)
            markFertileWindow(markers, ovulation, range)
            markOvulationDay(markers, ovulation, range, predicted = true)

            // 只为之后的周期，或尚未记录结束日期的最近一次经期标出预测经期。
            if (start > latestPeriod.startDateValue || latestPeriod.isOpenPeriod) {
                // The first iteration can reuse the latest recorded start. It only gets a
                // predicted period if that record is still open.
                markPeriodRange(markers, start, end, range, predicted = true)
            }
            start = PeriodDateUtil.addDays(start, config.cycleDays)
            cycles++
        }
    }

    private fun markPeriodRange(
        markers: MutableMap<Long, PeriodDayMarker>,
        start: Long,
        end: Long,
        range: LongRange,
        predicted: Boolean,
    ) {
        var current = start
        // day keeps counting for dates outside the range, so dayNumber stays the position within
        // the whole period, not within the visible range.
        var day = 1
        while (current <= end) {
            // 预测的经期不覆盖已有的经期标记
            if (range.contains(current) && (!predicted || markers[current]?.typeValue != PeriodDayMarker.TYPE_PERIOD)) {
                markers[current] = PeriodDayMarker(
                    dateMillis = current,
                    typeValue = PeriodDayMarker.TYPE_PERIOD,
                    label = "经期",
                    dayNumber = day,
                    isPredicted = predicted,
                    cycleDayType = cycleDayType(current, start, end),
                )
            }
            current = PeriodDateUtil.addDays(current, 1)
            day++
        }
    }

    private fun markPeriodDay(
        markers: MutableMap<Long, PeriodDayMarker>,
        date: Long,
        range: LongRange,
    ) {
        if (date in range) {
            markers[date] = PeriodDayMarker(
                dateMillis = date,
                typeValue = PeriodDayMarker.TYPE_PERIOD,
                label = "经期",
                dayNumber = 1,
                isPredicted = false,
                cycleDayType = PeriodDayMarker.EDGE_START,
            )
        }
    }

    private fun markFertileWindow(
        markers: MutableMap<Long, PeriodDayMarker>,
        ovulationDate: Long,
        range: LongRange,
    ) {
        // The window runs five days before ovulation through one day after, seven days in all.
        // Period days inside it keep their period marker.
        var date = PeriodDateUtil.addDays(ovulationDate, -FERTILE_WINDOW_BEFORE)
        val last = PeriodDateUtil.addDays(ovulationDate, FERTILE_WINDOW_AFTER)
        while (date <= last) {
            if (date in range && markers[date]?.typeValue != PeriodDayMarker.TYPE_PERIOD) {
                markers[date] = PeriodDayMarker(
                    dateMillis = date,
                    typeValue = PeriodDayMarker.TYPE_FERTILE,
                    label = "易孕",
                )
            }
            date = PeriodDateUtil.addDays(date, 1)
        }
    }

    private fun markOvulationDay(
        markers: MutableMap<Long, PeriodDayMarker>,
        date: Long,
        range: LongRange,
        predicted: Boolean,
    ) {
        // A period marker always takes priority, even over a recorded ovulation.
        if (date in range && markers[date]?.typeValue != PeriodDayMarker.TYPE_PERIOD) {
            markers[date] = PeriodDayMarker(
                dateMillis = date,
                typeValue = PeriodDayMarker.TYPE_OVULATION,
                label = "排卵",
                isPredicted = predicted,
            )
        }
    }

    private fun buildCycleStats(
        sanitizedPeriods: List<PeriodInputRecord>,
        records: List<PeriodInputRecord>,
    ): List<CycleStats> {
        val recordedOvulations = records
            .filter {
                it.typeValue == PeriodInputRecord.TYPE_MANUAL_OVULATION && PeriodDateUtil.isValidDate(it.startDateValue)
            }
            .map { it.startDateValue }

        // Each adjacent pair of sorted period starts forms one cycle.
        return sanitizedPeriods.zipWithNext { previous, next ->
            val cycleLength = PeriodDateUtil.daysBetween(previous.startDateValue, next.startDateValue)
            // Pairs 15 to 60 days apart are kept. Other pairs are dropped, so a long gap between
            // records does not skew the averages.
            if (cycleLength !in MIN_CYCLE_DAYS..MAX_CYCLE_DAYS) return@zipWithNext null
            // If several ovulation records fall inside the cycle, the last one in the order of the
            // input list wins, not the latest date. 0L means none was found.
            val ovulationDate = recordedOvulations
                .asReversed()
                .firstOrNull { it > previous.startDateValue && it < next.startDateValue }
                ?: 0L
            CycleStats(
                previous = previous,
                next = next,
                cycleDays = cycleLength,
                manualOvulationDate = ovulationDate,
            )
        }.filterNotNull()
    }

    private fun learnPredictionConfig(
        defaults: PeriodPredictionConfig,
        periods: List<PeriodInputRecord>,
        stats: List<CycleStats>,
    ): LearnedPredictionConfig {
        // Only records with a valid end count toward period length; lengths outside 1 to 20 days
        // are ignored.
        val periodLengths = periods
            .mapNotNull { calculatePeriodLength(it) }
            .filter { it in MIN_PERIOD_DAYS..MAX_PERIOD_DAYS }
        val cycleLengths = stats.map { it.cycleDays }
        val lutealLengths = stats.mapNotNull { calculateLutealLength(it) }

        // Period length averages the last 3 samples and is clamped to 2 to 10 days. Luteal length
        // averages the last 6 and is clamped to 10 to 18. Each falls back to the configured
        // default when there are no samples.
        return LearnedPredictionConfig(
            cycleDays = estimateCycleLength(cycleLengths, defaults.cycleDays),
            periodDays = weightedAverage(periodLengths, maxSamples = 3)?.coerceIn(
                MIN_PERIOD_ESTIMATE,
                MAX_PERIOD_ESTIMATE,
            ) ?: defaults.periodDays,
            lutealDays = weightedAverage(lutealLengths, maxSamples = 6)?.coerceIn(
                MIN_LUTEAL_DAYS,
                MAX_LUTEAL_DAYS,
            ) ?: defaults.lutealDays,
        )
    }

    private fun estimateCycleLength(cycleLengths: List<Int>, defaultLength: Int): Int {
        // 只取合理范围内最近的若干次周期长度。
        val recent = cycleLengths.filter { it in MIN_CYCLE_DAYS..MAX_CYCLE_DAYS }.takeLast(CYCLE_WINDOW_SIZE)
        if (recent.isEmpty()) return defaultLength

        // 以最大的相近周期簇的中位数作为锚点；没有这样的簇时直接使用加权平均。
        val cluster = findDayClusters(recent)
        // Example: recent [28,29,28,35,36,37] gives the cluster [28,29,28] and anchor 28. The last
        // two differ from the anchor by 8 and 9, and none of 35, 36, 37 is within 2. All three sit
        // above it, so the weighted average is used: 712/21 = 33.9, rounded to 34.
        if (cluster != null) {
            // The anchor is clamped to 21 to 45, which is narrower than the 15 to 60 accepted per
            // cycle.
            val anchor = median(cluster).coerceIn(MIN_REGULAR_CYCLE_DAYS, MAX_REGULAR_CYCLE_DAYS)
            val lastTwoAnchorPositions = recent.takeLast(2).map { it - anchor }
            // When the last two cycles each run 2 to 5 days longer than the anchor, this check
            // still keeps the anchor.
            if (cluster.size >= 3 && lastTwoAnchorPositions.isNotEmpty() && lastTwoAnchorPositions.all { it in 2..5 }) {
                return anchor
            }

            if (recent.size < 3) return anchor

            // 最近三次周期中有接近锚点的，仍采用锚点。
            if (recent.takeLast(3).any { abs(it - anchor) < 3 }) return anchor

            // 最近三次周期都偏向锚点同一侧时，才改用加权平均。
            val lastClusterPositions = recent.takeLast(3).map { it - anchor }
            // Mixed signs count as noise around the anchor, so the anchor is kept.
            if (!isStableSequence(lastClusterPositions)) return anchor
        }
        // Also reached when no cluster of at least three close values exists.
        return weightedAverage(recent, maxSamples = CYCLE_WINDOW_SIZE)?.coerceIn(
            MIN_REGULAR_CYCLE_DAYS,
            MAX_REGULAR_CYCLE_DAYS,
        ) ?: defaultLength
    }

    private fun isStableSequence(positions: List<Int>): Boolean {
        // 全部为正或全部为负。
        return positions.all { it > 0 } || positions.all { it < 0 }
    }

    /**
     * Each value's cluster holds every value within one day of it, the value itself included.
     * Clusters with fewer than MIN_MEDIAN_SAMPLES members are discarded, and null means none
     * qualified.
     */
    private fun findDayClusters(input: List<Int>): List<Int>? {
        // 取成员最多的簇；成员数相同时取总和较小的簇。
        return input
            .map { center -> input.filter { abs(it - center) <= 1 } }
            .filter { it.size >= MIN_MEDIAN_SAMPLES }
            .maxWithOrNull(ListSizeThenSumComparator(ListSizeComparator()))
    }

    private fun calculatePeriodLength(record: PeriodInputRecord): Int? {
        return if (
            PeriodDateUtil.isValidDate(record.endDateValue) &&
            record.endDateValue >= record.startDateValue
        ) {
            // The count includes both ends, so a start and end on the same day gives length 1.
            PeriodDateUtil.daysBetween(record.startDateValue, record.endDateValue) + 1
        } else {
            null
        }
    }

    private fun calculateLutealLength(cycle: CycleStats): Int? {
        if (!PeriodDateUtil.isValidDate(cycle.manualOvulationDate)) return null
        // Days from ovulation to the next period start; values outside 10 to 18 are discarded, not
        // clamped.
        return PeriodDateUtil.daysBetween(cycle.manualOvulationDate, cycle.next.startDateValue)
            .takeIf { it in MIN_LUTEAL_DAYS..MAX_LUTEAL_DAYS }
    }

    /**
     * Matches the single-day case in markRecordedCycles: no valid end, or an end before the start.
     */
    private val PeriodInputRecord.isOpenPeriod: Boolean
        get() = typeValue == PeriodInputRecord.TYPE_PERIOD &&
            (!PeriodDateUtil.isValidDate(endDateValue) || endDateValue < startDateValue)

    /**
     * Weights run 1..n over the last maxSamples values, so the newest weighs most. Example:
     * [4,5,6] gives (4+10+18)/6 = 5.33, rounded to 5.
     */
    private fun weightedAverage(values: List<Int>, maxSamples: Int): Int? {
        if (values.isEmpty()) return null
        var total = 0
        var weight = 0
        values.takeLast(maxSamples).forEachIndexed { index, value ->
            val currentWeight = index + 1
            total += value * currentWeight
            weight += currentWeight
        }
        return (total.toDouble() / weight).roundToInt()
    }

    private fun median(values: List<Int>): Int {
        val sorted = values.sorted()
        val middle = sorted.size / 2
        // For an even count the two middle values are averaged and rounded. Example: [28,29] gives
        // 28.5, which rounds to 29.
        return if (sorted.size % 2 == 0) {
            ((sorted[middle - 1] + sorted[middle]) / 2.0).roundToInt()
        } else {
            sorted[middle]
        }
    }

    // 3：首尾同一天；1：首日；2：末日；0：中间日
    private fun cycleDayType(date: Long, start: Long, end: Long): Int {
        return when {
            date == start && date == end -> PeriodDayMarker.EDGE_BOTH
            date == start -> PeriodDayMarker.EDGE_START
            date == end -> PeriodDayMarker.EDGE_END
            else -> PeriodDayMarker.EDGE_NONE
        }
    }

    /**
     * The learned lengths, in days, used by every estimate after predict has built them.
     */
    private data class LearnedPredictionConfig(
        val cycleDays: Int,
        val periodDays: Int,
        val lutealDays: Int,
    )

    /**
     * One accepted cycle between two consecutive period starts. cycleDays is the gap between their
     * starts, and manualOvulationDate is 0L when no ovulation record fell between them.
     */
    private data class CycleStats(
        val previous: PeriodInputRecord,
        val next: PeriodInputRecord,
        val cycleDays: Int,
        val manualOvulationDate: Long = 0L,
    )

    /**
     * Sorts by start date ascending. sortedWith is stable, so records with equal starts keep their
     * input order.
     */
    private class RecordDateComparator : Comparator<PeriodInputRecord> {
        override fun compare(left: PeriodInputRecord, right: PeriodInputRecord): Int {
            return compareValues(left.startDateValue, right.startDateValue)
        }
    }

    private class ListSizeComparator : Comparator<List<Int>> {
        override fun compare(left: List<Int>, right: List<Int>): Int {
            return compareValues(left.size, right.size)
        }
    }

    private class ListSizeThenSumComparator(
        private val bySize: ListSizeComparator,
    ) : Comparator<List<Int>> {
        override fun compare(left: List<Int>, right: List<Int>): Int {
            val sizeDiff = bySize.compare(left, right)
            // The sums are compared in reverse, so among equal-size clusters the one with the
            // smaller sum ranks higher and wins maxWithOrNull.
            return if (sizeDiff != 0) sizeDiff else compareValues(right.sum(), left.sum())
        }
    }

    /**
     * Cycle gaps are accepted from 15 to 60 days, but the final cycle estimate is clamped to 21 to
     * 45.
     */
    private const val MIN_CYCLE_DAYS = 15
    private const val MAX_CYCLE_DAYS = 60
    private const val MIN_REGULAR_CYCLE_DAYS = 21
    private const val MAX_REGULAR_CYCLE_DAYS = 45
    private const val MIN_PERIOD_DAYS = 1
    private const val MAX_PERIOD_DAYS = 20
    private const val MIN_PERIOD_ESTIMATE = 2
    private const val MAX_PERIOD_ESTIMATE = 10
    private const val MIN_LUTEAL_DAYS = 10
    private const val MAX_LUTEAL_DAYS = 18
    private const val MIN_CYCLE_SAMPLES = 3
    private const val CYCLE_WINDOW_SIZE = 6
    private const val MIN_MEDIAN_SAMPLES = MIN_CYCLE_SAMPLES
    private const val FERTILE_WINDOW_BEFORE = 5
    private const val FERTILE_WINDOW_AFTER = 1
}
