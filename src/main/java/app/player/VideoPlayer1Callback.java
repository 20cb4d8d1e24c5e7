/*
 * Adapts the player-control callback interface to a VideoPlayer1 window: a pause request may
 * toggle fullscreen, and a resume request does nothing.
 */
package app.player;

import app.PlayerControlCallback;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer1;

public class VideoPlayer1Callback implements PlayerControlCallback {
    public final VideoPlayer1 player;

    public VideoPlayer1Callback(VideoPlayer1 player) {
        this.player = player;
    }

    @Override
    public void onPauseRequested() {
        // With savedState at 100 the pause request has no effect.
        if (VideoPlayer1.savedState != 100) {
            player.toggleFullscreen();
        }
    }

    @Override
    public void onResumeRequested() {
    }
}
