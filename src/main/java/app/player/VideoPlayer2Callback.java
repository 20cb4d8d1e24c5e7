/*
 * Adapts the player-control callback interface to a VideoPlayer2 window: a pause request may
 * toggle fullscreen, and a resume request does nothing.
 */
package app.player;

import app.PlayerControlCallback;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer2;

public class VideoPlayer2Callback implements PlayerControlCallback {
    public final VideoPlayer2 player;

    public VideoPlayer2Callback(VideoPlayer2 player) {
        this.player = player;
    }

    @Override
    public void onPauseRequested() {
        // A playState of 300 makes the pause request a no-op.
        if (VideoPlayer2.playState != 300) {
            player.toggleFullscreen();
        }
    }

    @Override
    public void onResumeRequested() {
    }
}
