/*
 * Plays a video in an IjkPlayer-backed VideoView with the standard controller, starting playback
 * in onCreate and releasing the player in onDestroy.
 */
package com.jalvazo.diary.activity

import android.os.Bundle
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.jalvazo.diary.R
import com.miroto.mumulibrary.base.BaseFragmentActivity

class TestActivity : BaseFragmentActivity() {

    /**
     * Assigned in onCreate, which onDestroy relies on when it calls release.
     */
    private lateinit var videoView: VideoView<IjkPlayer>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        videoView = findViewById(R.id.videoView)
        videoView.setVideoController(StandardVideoController(this))
        videoView.setScreenScaleType(5)
        videoView.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.release()
    }
}
