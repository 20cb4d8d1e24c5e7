/*
 * Pauses and resumes one VideoPlayerMain window around phone calls. Unlike the other call
 * listeners, it keeps its flag in the player's own resumeOnStart field, so any code in the window
 * that writes that field also changes what idle restarts. Ringing and offhook set the flag when
 * they pause a playing output, and idle with it set clears it and starts that output. A
 * VideoPlayerMain.launchMode of 1000 selects audioPlayer and any other value selects videoView.
 * Audio is used only when audioFailed is non-null and false.
 */
package app.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mirito.popupplayer.R;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayerMain;

public class VideoPlayerMainCallStateListener extends PhoneStateListener {
    /**
     * The window whose resumeOnStart flag, audio player, video view and play buttons this listener
     * uses.
     */
    public final VideoPlayerMain player;

    public VideoPlayerMainCallStateListener(VideoPlayerMain player) {
        this.player = player;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (VideoPlayerMain.launchMode == 1000) {
                if (VideoPlayerMain.audioFailed != null && !VideoPlayerMain.audioFailed) {
                    if (player.audioPlayer != null) {
                        try {
                            if (player.audioPlayer.isPlaying()) {
                                // Set only when something was actually playing, so it records that
                                // this listener interrupted playback. Idle clears it.
                                player.resumeOnStart = true;
                                player.audioPlayer.pause();
                            }
                        } catch (Exception ignored) {}
                    }
                }
            } else {
                // Only an existing, playing view is paused and flagged, so media the user paused
                // stays paused.
                if (player.videoView != null && player.videoView.isPlaying()) {
                    player.resumeOnStart = true;
                    player.videoView.pause();
                    player.playButton.setBackgroundResource(R.drawable.play_1);
                    player.playButtonPortrait.setBackgroundResource(R.drawable.play_1);
                }
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE && player.resumeOnStart) {
            // Idle starts again only what this listener paused for the call, and shows the pause
            // icon on both buttons.
            player.resumeOnStart = false;
            if (VideoPlayerMain.launchMode != 1000) {
                // Relies on videoView being non-null, as it was when the flag was set.
                player.videoView.start();
                player.playButton.setBackgroundResource(R.drawable.pause_1);
                player.playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
            } else if (VideoPlayerMain.audioFailed != null && !VideoPlayerMain.audioFailed) {
                if (player.audioPlayer != null) {
                    player.audioPlayer.start();
                }
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (VideoPlayerMain.launchMode == 1000) {
                if (VideoPlayerMain.audioFailed != null && !VideoPlayerMain.audioFailed) {
                    if (player.audioPlayer != null && player.audioPlayer.isPlaying()) {
                        player.resumeOnStart = true;
                        player.audioPlayer.pause();
                    }
                }
            } else {
                if (player.videoView != null && player.videoView.isPlaying()) {
                    player.resumeOnStart = true;
                    player.playButton.setBackgroundResource(R.drawable.play_1);
                    player.playButtonPortrait.setBackgroundResource(R.drawable.play_1);
                    player.videoView.pause();
                }
            }
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
