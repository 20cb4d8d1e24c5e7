/*
 * Pauses and resumes one VideoPlayerFromApp window around phone calls. Ringing and offhook pause
 * whichever output is playing and set pausedForCall, and idle with that flag set clears it and
 * starts the same output. A VideoPlayerFromApp.restoreState of 9000 selects audioPlayer and any
 * other value selects videoView. Audio is touched only when the static audioUnsupported is
 * non-null and false.
 */
package app.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mirito.popupplayer.R;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayerFromApp;

public class VideoPlayerFromAppCallStateListener extends PhoneStateListener {
    /**
     * The window whose audio player, video view and both play buttons are read and changed here.
     */
    public final VideoPlayerFromApp player;
    // Set when this listener pauses playback for a call, and cleared when idle starts it again.
    public boolean pausedForCall;

    public VideoPlayerFromAppCallStateListener(VideoPlayerFromApp player) {
        this.player = player;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (VideoPlayerFromApp.restoreState == 9000) {
                if (VideoPlayerFromApp.audioUnsupported != null && !VideoPlayerFromApp.audioUnsupported) {
                    // No exceptions are caught in this listener, so one thrown by isPlaying, pause
                    // or start propagates out of onCallStateChanged.
                    if (player.audioPlayer != null && player.audioPlayer.isPlaying()) {
                        pausedForCall = true;
                        player.audioPlayer.pause();
                    }
                }
            } else {
                // Only an existing, playing view is paused and flagged, so media paused by the
                // user stays paused after the call.
                if (player.videoView != null && player.videoView.isPlaying()) {
                    pausedForCall = true;
                    player.videoView.pause();
                    player.playButton.setBackgroundResource(R.drawable.play_1);
                    player.playButtonPortrait.setBackgroundResource(R.drawable.play_1);
                }
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE && pausedForCall) {
            // Idle starts again only what this listener paused for the call, and shows the pause
            // icon on both buttons.
            pausedForCall = false;
            if (VideoPlayerFromApp.restoreState != 9000) {
                // Relies on videoView being non-null, as it was when the flag was set.
                player.videoView.start();
                player.playButton.setBackgroundResource(R.drawable.pause_1);
                player.playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
            } else {
                if (VideoPlayerFromApp.audioUnsupported != null && !VideoPlayerFromApp.audioUnsupported) {
                    if (player.audioPlayer != null) {
                        player.audioPlayer.start();
                    }
                }
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (VideoPlayerFromApp.restoreState == 9000) {
                if (VideoPlayerFromApp.audioUnsupported != null && !VideoPlayerFromApp.audioUnsupported) {
                    if (player.audioPlayer != null && player.audioPlayer.isPlaying()) {
                        pausedForCall = true;
                        player.audioPlayer.pause();
                    }
                }
            } else {
                if (player.videoView != null && player.videoView.isPlaying()) {
                    pausedForCall = true;
                    player.playButton.setBackgroundResource(R.drawable.play_1);
                    player.playButtonPortrait.setBackgroundResource(R.drawable.play_1);
                    player.videoView.pause();
                }
            }
        }

        super.onCallStateChanged(state, incomingNumber);
    }
}
