/*
 * Adapts the player-control callback interface to a VideoPlayerMain window: a pause request leaves
 * fullscreen, and a resume request is ignored.
 */
package app.player;

import app.PlayerControlCallback;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayerMain;

public class VideoPlayerMainCallback implements PlayerControlCallback {
    public final VideoPlayerMain player;

    public VideoPlayerMainCallback(VideoPlayerMain player) {
        this.player = player;
    }

    @Override
    public void onPauseRequested() {
        // A launchMode of 1000 makes the pause request do nothing.
        if (VideoPlayerMain.launchMode != 1000) {
            player.exitFullscreen();
        }
    }

    @Override
    public void onResumeRequested() {
    }
}
