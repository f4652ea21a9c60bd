package com.jalvazo.diary

import android.content.Context

/**
 * The app as the tests run it: the stub server is up, and the app pointed at it, before the app
 * starts (the app reads the server's address once per process, and test classes share it). It
 * becomes the tests' application (robolectric.properties: application=com.jalvazo.diary.TestApp)
 * when these tests join the build.
 */
class TestApp : App() {
    override fun attachBaseContext(base: Context) {
        StartHarness.server
        super.attachBaseContext(base)
    }
}
