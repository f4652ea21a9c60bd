// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): not served by Maven Central; a plain stand-in for a video renderer: the decoder type a VideoView is declared with.
package com.dueeeke.videoplayer.player;

public abstract class AbstractPlayer {
}
