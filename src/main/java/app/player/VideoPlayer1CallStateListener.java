/*
 * Pauses and resumes one VideoPlayer1 window around phone calls. Ringing and offhook events pause
 * the active output if it is playing and set pausedForCall, and an idle event with that flag set
 * clears it and starts the same output. The static VideoPlayer1.savedState chooses the output: 100
 * routes to audioPlayer and any other value to videoView. Audio is touched only when the static
 * audioUnsupported is non-null and false.
 */
package app.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mirito.popupplayer.R;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer1;

/**
 * Pauses playback while the phone rings or a call is active, and restarts what it paused when the
 * line goes idle.
 */
public class VideoPlayer1CallStateListener extends PhoneStateListener {
    /**
     * The window whose audio player, video view and two play buttons this listener reads and
     * changes.
     */
    public final VideoPlayer1 player;
    /**
     * Set when ringing or an active call pauses playback, and cleared when idle resumes it, so idle
     * never starts what the user paused.
     */
    public boolean pausedForCall;

    public VideoPlayer1CallStateListener(VideoPlayer1 player) {
        this.player = player;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // A null audioUnsupported skips the audio branch entirely, so nothing is paused or
            // flagged.
            if (VideoPlayer1.savedState == 100) {
                if (VideoPlayer1.audioUnsupported != null && !VideoPlayer1.audioUnsupported) {
                    if (player.audioPlayer != null) {
                        // Any exception from isPlaying or pause is swallowed; if pause throws, the
                        // flag is already set and idle will still call start.
                        try {
                            if (player.audioPlayer.isPlaying()) {
                                pausedForCall = true;
                                player.audioPlayer.pause();
                            }
                        } catch (Exception e) {}
                    }
                }
            } else {
                // Nothing is flagged unless the view exists and is playing, so media the user had
                // paused stays paused after the call.
                if (player.videoView != null && player.videoView.isPlaying()) {
                    pausedForCall = true;
                    player.videoView.pause();
                    player.playButton.setBackgroundResource(R.drawable.play_1);
                    player.playButtonPortrait.setBackgroundResource(R.drawable.play_1);
                }
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE && pausedForCall) {
            pausedForCall = false;
            // Idle restarts only playback that this listener paused for the call, and switches both
            // buttons to the pause icon.
            if (VideoPlayer1.savedState != 100) {
                // Relies on videoView still being non-null, as it was when the flag was set.
                player.videoView.start();
                player.playButton.setBackgroundResource(R.drawable.pause_1);
                player.playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
            } else {
                if (VideoPlayer1.audioUnsupported != null && !VideoPlayer1.audioUnsupported) {
                    if (player.audioPlayer != null) {
                        try {
                            player.audioPlayer.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (VideoPlayer1.savedState == 100) {
                if (VideoPlayer1.audioUnsupported != null && !VideoPlayer1.audioUnsupported) {
                    if (player.audioPlayer != null) {
                        try {
                            if (player.audioPlayer.isPlaying()) {
                                pausedForCall = true;
                                player.audioPlayer.pause();
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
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
        super.onCallStateChanged(state, phoneNumber);
    }
}
