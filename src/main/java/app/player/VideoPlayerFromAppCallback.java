/*
 * Adapts the player-control callback interface to a VideoPlayerFromApp window: a pause request may
 * toggle fullscreen, and a resume request is ignored.
 */
package app.player;

import app.PlayerControlCallback;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayerFromApp;

public class VideoPlayerFromAppCallback implements PlayerControlCallback {
    public final VideoPlayerFromApp player;

    public VideoPlayerFromAppCallback(VideoPlayerFromApp player) {
        this.player = player;
    }

    @Override
    public void onPauseRequested() {
        // A restoreState of 9000 turns the pause request into a no-op.
        if (VideoPlayerFromApp.restoreState != 9000) {
            player.toggleFullscreen();
        }
    }

    @Override
    public void onResumeRequested() {
    }
}
