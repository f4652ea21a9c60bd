/*
 * Tests PlanetActivity's universe and map tab. The first test seeds one mood and five diaries:
 * three in this month, one in another month of the same year and one a year earlier, with two of
 * the five located. It expects 3, then 4, then 5 planets as the range widens, and one map marker
 * for each located diary. The second test checks that the Lottie background ends on the
 * shooting_star composition playing once.
 */
package com.jalvazo.mooda

import android.os.Looper
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.amap.api.maps2d.MapView
import com.jalvazo.db.entity.Mood
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.diary.StartHarness.runUntil
import com.jalvazo.mooda.activity.PlanetActivity
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.utils.DateUtils
import com.miroto.mumulibrary.view.SwitchMultiButton
import me.ixrotia.soulplanet.view.SoulPlanetsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlanetTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun universeShowsOnePlanetPerEntryOfMonthYearAndAllTimeAndTheMapOneMarkerPerLocatedEntry() {
        val moodId = 20260903L
        DBManager.getInstance().insert(Mood(moodId, 1, "小确幸", "", "", "mood_20260903", false, false, 0, false, false))
        // yyyyMMdd divided by 100 gives yyyyMM; for example 20240315 becomes 202403.
        val yearMonth = DateUtils.today() / 100
        // January moves forward a month and every other month back one, so the other month stays
        // in the same year: 202401 gives 202402, and 202403 gives 202402.
        val otherMonth = if (yearMonth % 100 == 1L) yearMonth + 1 else yearMonth - 1
        // Ids are yyyyMMdd: days 1–3 of this month, day 5 of the other month, and day 9 of the
        // same month a year earlier (yyyyMM minus 100).
        listOf(yearMonth * 100 + 1, yearMonth * 100 + 2, yearMonth * 100 + 3, otherMonth * 100 + 5, (yearMonth - 100) * 100 + 9)
            .forEachIndexed { i, id ->
                DBManager.getInstance().insert(MoodaDiary(id, true).apply {
                    moodid = moodId
                    setEmptyMood(false)
                    // Two of the entries carry a location.
                    if (i < 2) {
                        latitude = 30.0 + i
                        longitude = 120.0 + i
                        locationName = "place $i"
                    }
                })
            }

        val activity = Robolectric.buildActivity(PlanetActivity::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), PlanetActivity::class.java)
                .putExtra(PlanetActivity.YEAR_MONTH, yearMonth.toString())).setup().get()
        idle()
        val planets = activity.findViewById<SoulPlanetsView>(R.id.planet_universe_planet)
        assertEquals(3, planets.childCount)

        // Each round opens the range dialog and picks one option; the counts 4 and 5 show the year
        // range adding the other month, then all time adding last year's entry.
        listOf(R.id.tv_1 to 4, R.id.tv_2 to 5).forEach { (choice, expected) ->
            activity.findViewById<View>(R.id.iv_more).performClick()
            idle()
            ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
            idle()
            assertEquals(expected, planets.childCount)
        }

        // The map tab shows one marker per entry with a location, carrying its diary.
        activity.findViewById<SwitchMultiButton>(R.id.planet_switch_tab).selectTab(2)
        idle()
        val markers = activity.findViewById<MapView>(R.id.plant_map_mv_map).map.mapScreenMarkers
        // Each marker's object holds its MoodaDiary, and the ids are sorted so the marker order
        // does not matter.
        assertEquals(listOf(yearMonth * 100 + 1, yearMonth * 100 + 2), markers.map { (it.`object` as MoodaDiary).id }.sorted())
    }

    @Test
    fun afterItsIntroTheUniverseSwapsToTheShootingStarOnceAndStaysOpen() {
        val activity = Robolectric.buildActivity(PlanetActivity::class.java).setup().get()
        val lottie = activity.findViewById<LottieAnimationView>(R.id.bg_plant)
        // Robolectric keeps the window gone; shown, the view plays its intro three times (4.5 s).
        lottie.onVisibilityAggregated(true)
        // The composition is loaded synchronously from the same asset so it can be compared with
        // what the view holds.
        val star = LottieCompositionFactory.fromAssetSync(activity, "shooting_star.json").value
        // A repeatCount of 0 means the swapped animation plays once, and the condition holds only
        // after the intro has played out.
        assertTrue(runUntil { lottie.composition == star && lottie.repeatCount == 0 })
    }
}
