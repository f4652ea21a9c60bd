package com.jalvazo.time;

import android.os.SystemClock;

import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The app's rows take the wall clock's millisecond as their id and call SystemClock.sleep(1) between
 * two inserts; Robolectric's sleep only moves its own clock, so here it waits on the wall clock too.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class WallClockSleep extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }
}
