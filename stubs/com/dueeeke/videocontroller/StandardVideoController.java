// Stand-in for DKVideoPlayer (com.dueeeke.videocontroller): not served by Maven Central; a plain stand-in for the standard player controls (an empty layer).
package com.dueeeke.videocontroller;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class StandardVideoController extends BaseVideoController {
    public StandardVideoController(Context context) {
        super(context);
    }
}
