/*
 * Calls the activity's onGuideStarted when the spotlight begins; the end callback does nothing.
 */
package com.jalvazo.time.ui

import com.takusemba.spotlight.OnSpotlightListener

class SpotlightStartListener(
    private val activity: ShortNoteDetailActivity,
) : OnSpotlightListener {
    override fun onStarted() {
        activity.onGuideStarted()
    }

    override fun onEnded() {
    }
}
