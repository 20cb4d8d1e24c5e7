/*
 * Adapts the player-control callback interface to a VideoPlayer3 window: a pause request may
 * toggle fullscreen, and a resume request does nothing.
 */
package app.player;

import app.PlayerControlCallback;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer3;

public class VideoPlayer3Callback implements PlayerControlCallback {
    public final VideoPlayer3 player;

    public VideoPlayer3Callback(VideoPlayer3 player) {
        this.player = player;
    }

    @Override
    public void onPauseRequested() {
        // A serviceState of 500 makes the pause request a no-op.
        if (VideoPlayer3.serviceState != 500) {
            player.toggleFullscreen();
        }
    }

    @Override
    public void onResumeRequested() {
    }
}
