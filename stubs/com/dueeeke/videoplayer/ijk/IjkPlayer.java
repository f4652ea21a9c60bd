// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): not served by Maven Central; a plain stand-in for a video renderer: the ijkplayer decoder type, with no decoder behind it.
package com.dueeeke.videoplayer.ijk;

import com.dueeeke.videoplayer.player.AbstractPlayer;

public class IjkPlayer extends AbstractPlayer {
}
