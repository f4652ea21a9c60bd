/*
 * Tests period prediction two ways: through the year screen, and directly through
 * PeriodPredictor.predict. The screen test saves a period start in PeriodRepository and opens
 * PeriodYearActivity. It then polls the year list until the 2024 row's PeriodYearView has markers.
 * The predictor tests pass a config and input records for the whole of 2024. They read back a map
 * from yyyyMMdd day to PeriodDayMarker, in which isPredicted separates recorded days from
 * predicted ones.
 */
package com.jalvazo.mooda

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.mooda.period.PeriodDayMarker
import com.jalvazo.mooda.period.PeriodInputRecord
import com.jalvazo.mooda.period.PeriodPredictionConfig
import com.jalvazo.mooda.period.PeriodPredictor
import com.jalvazo.mooda.period.PeriodRepository
import com.jalvazo.mooda.period.ui.PeriodYearActivity
import com.jalvazo.mooda.period.ui.PeriodYearView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PeriodTest {
    @Test
    fun yearScreenShowsASavedPeriodAndThePredictedNextOne() {
        val app = RuntimeEnvironment.getApplication()
        PeriodRepository.setPeriodRange(20240301L)

        val activity = Robolectric.buildActivity(PeriodYearActivity::class.java,
            PeriodYearActivity.createIntent(app, 20240301L)).setup().get()
        val years = activity.findViewById<RecyclerView>(R.id.rv_years)
        var view: PeriodYearView? = null
        // Each round runs the main looper and sleeps 50 ms, up to 100 rounds, so the markers have
        // time to arrive.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            // Each year row is a ViewGroup whose first child is the year title and whose second
            // child is the year view.
            view = (0 until years.childCount).map { years.getChildAt(it) as ViewGroup }
                .firstOrNull { (it.getChildAt(0) as TextView).text == "2024年" }?.getChildAt(1) as PeriodYearView?
            if (view?.markers?.isNotEmpty() == true) return@repeat
            Thread.sleep(50)
        }
        val markers = view!!.markers
        // The saved start day itself is shown as recorded, not predicted.
        assertFalse(markers.getValue(20240301L).isPredicted)
        // Default cycle of 28 days: the next period is predicted from 29 March for 5 days.
        (20240329L..20240331L).plus(20240401L..20240402L).forEach {
            assertEquals(PeriodDayMarker.TYPE_PERIOD, markers.getValue(it).typeValue)
            assertTrue(markers.getValue(it).isPredicted)
        }
    }

    /**
     * The prediction window is the whole of 2024 in every predictor test.
     */
    private fun predict(config: PeriodPredictionConfig, vararg records: PeriodInputRecord) =
        PeriodPredictor.predict(config, records.toList(), 20240101L, 20241231L)

    @Test
    fun nothingIsPredictedWhenHiddenOrWithoutAPeriod() {
        // With showPrediction off, even a recorded period gives an empty map.
        assertTrue(predict(PeriodPredictionConfig(showPrediction = false), PeriodInputRecord(20240301L, 20240305L)).isEmpty())
        // A lone manual ovulation record, with no period, gives nothing at all, not even that
        // recorded day.
        assertTrue(predict(PeriodPredictionConfig(), PeriodInputRecord(20240315L, typeValue = manualOvulation())).isEmpty())
    }

    @Test
    fun nextPeriodFollowsTheLearnedCycleAndPeriodLength() {
        // Two recorded cycles of 30 days with 4-day periods.
        val markers = predict(PeriodPredictionConfig(),
            PeriodInputRecord(20240101L, 20240104L), PeriodInputRecord(20240131L, 20240203L),
            PeriodInputRecord(20240301L, 20240304L))
        assertFalse(markers.getValue(20240301L).isPredicted)
        assertEquals(PeriodDayMarker.TYPE_PERIOD, markers.getValue(20240331L).typeValue)
        assertTrue(markers.getValue(20240331L).isPredicted)
        assertTrue(markers.getValue(20240403L).isPredicted)
        // The 4 April entry may be missing or of another type; it only must not be a period day.
        assertTrue(markers[20240404L]?.typeValue != PeriodDayMarker.TYPE_PERIOD)
    }

    @Test
    fun ovulationFallsALutealLengthBeforeTheNextPeriodWithItsFertileWindowAndARecordWins() {
        // A start with no end date and the default 28-day cycle puts ovulation 28 - 14 = 14 days
        // on, at 15 March.
        val predicted = predict(PeriodPredictionConfig(), PeriodInputRecord(20240301L))
        // 28 - 14 days after the start, five days of fertile window before it and one after.
        assertEquals(PeriodDayMarker.TYPE_OVULATION, predicted.getValue(20240315L).typeValue)
        assertTrue(predicted.getValue(20240315L).isPredicted)
        listOf(20240310L, 20240314L, 20240316L).forEach { assertEquals(PeriodDayMarker.TYPE_FERTILE, predicted.getValue(it).typeValue) }
        // The fertile window is exactly 10–14 and 16 March, so the 9th and the 17th have no
        // marker.
        assertTrue(predicted[20240309L] == null && predicted[20240317L] == null)

        // A recorded ovulation on the 17th is kept as recorded, not replaced by a predicted day.
        val recorded = predict(PeriodPredictionConfig(), PeriodInputRecord(20240301L), PeriodInputRecord(20240317L, typeValue = manualOvulation()))
        assertFalse(recorded.getValue(20240317L).isPredicted)
        assertEquals(PeriodDayMarker.TYPE_OVULATION, recorded.getValue(20240317L).typeValue)
    }

    private fun manualOvulation() = PeriodInputRecord.TYPE_MANUAL_OVULATION
}
