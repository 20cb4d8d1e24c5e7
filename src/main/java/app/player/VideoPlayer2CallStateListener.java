/*
 * Pauses and resumes one VideoPlayer2 window around phone calls. Ringing and offhook pause the
 * active output if it is playing and set pausedForCall, and idle with the flag set clears it and
 * starts that output again. A VideoPlayer2.playState of 300 routes to audioPlayer and any other
 * value to videoView. Audio is used only when the static pendingAudioFallback is non-null and
 * false.
 */
package app.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mirito.popupplayer.R;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer2;

/**
 * Pauses playback during a ringing or active call, and starts what it paused once the line is idle.
 */
public class VideoPlayer2CallStateListener extends PhoneStateListener {
    /**
     * The window whose audio player, video view and play buttons this listener drives.
     */
    public final VideoPlayer2 player;
    /**
     * Set when ringing or an active call pauses playback, and cleared when idle resumes it, so idle
     * never starts what the user paused.
     */
    public boolean pausedForCall;

    public VideoPlayer2CallStateListener(VideoPlayer2 player) {
        this.player = player;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (VideoPlayer2.playState == 300) {
                if (VideoPlayer2.pendingAudioFallback != null && !VideoPlayer2.pendingAudioFallback) {
                    if (player.audioPlayer != null) {
                        // Exceptions from isPlaying or pause are swallowed during ringing; the
                        // offhook and idle branches have no such catch.
                        try {
                            if (player.audioPlayer.isPlaying()) {
                                pausedForCall = true;
                                player.audioPlayer.pause();
                            }
                        } catch (Exception e) {}
                    }
                }
            } else {
                // Only a view that exists and is playing gets paused and flagged, so media the
                // user paused stays paused.
                if (player.videoView != null && player.videoView.isPlaying()) {
                    pausedForCall = true;
                    player.videoView.pause();
                    player.playButton.setBackgroundResource(R.drawable.play_1);
                    player.playButtonPortrait.setBackgroundResource(R.drawable.play_1);
                }
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE && pausedForCall) {
            pausedForCall = false;
            // Idle starts only what this listener paused for the call, and shows the pause icon on
            // both buttons.
            if (VideoPlayer2.playState != 300) {
                // Relies on videoView being non-null, as it was when the flag was set.
                player.videoView.start();
                player.playButton.setBackgroundResource(R.drawable.pause_1);
                player.playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
            } else if (VideoPlayer2.pendingAudioFallback != null && !VideoPlayer2.pendingAudioFallback) {
                if (player.audioPlayer != null) {
                    player.audioPlayer.start();
                }
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (VideoPlayer2.playState == 300) {
                if (VideoPlayer2.pendingAudioFallback != null && !VideoPlayer2.pendingAudioFallback) {
                    if (player.audioPlayer != null && player.audioPlayer.isPlaying()) {
                        pausedForCall = true;
                        player.audioPlayer.pause();
                    }
                }
            } else {
                if (player.videoView != null && player.videoView.isPlaying()) {
                    player.playButton.setBackgroundResource(R.drawable.play_1);
                    player.playButtonPortrait.setBackgroundResource(R.drawable.play_1);
                    pausedForCall = true;
                    player.videoView.pause();
                }
            }
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
