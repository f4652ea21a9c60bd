// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): not served by Maven Central; a plain stand-in for a video renderer: the controls laid over a VideoView.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseVideoController extends FrameLayout {
    public BaseVideoController(Context context) {
        super(context);
    }
}
