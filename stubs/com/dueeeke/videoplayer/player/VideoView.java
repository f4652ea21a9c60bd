// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): not served by Maven Central; a plain stand-in for a video renderer: shows its controller on black and plays nothing.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class VideoView<P extends AbstractPlayer> extends FrameLayout {
    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoController(BaseVideoController controller) {
        removeAllViews();
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** No renderer to scale. */
    public void setScreenScaleType(int screenScaleType) {
    }

    /** No decoder: nothing plays. */
    public void start() {
    }

    public void release() {
    }
}
