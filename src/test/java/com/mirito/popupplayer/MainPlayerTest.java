/*
 * Exercises VideoPlayerMain, the single-popup service, through PopupHarness. launch starts it on
 * three temporary videos, and onlyWindow and windows find its overlay views. Setup resets the
 * service's static fields, which outlive any one instance, and turns off the multipleview setting.
 * Tests cover playback in an overlay, skipping on error, minimizing to audio and coming back,
 * subtitles, and pausing for phone calls.
 */
package com.mirito.popupplayer;

import static com.mirito.popupplayer.PopupHarness.launch;
import static com.mirito.popupplayer.PopupHarness.onlyWindow;
import static com.mirito.popupplayer.PopupHarness.title;
import static com.mirito.popupplayer.PopupHarness.videoView;
import static com.mirito.popupplayer.PopupHarness.windows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import app.gallery.VideoSelection;

import com.mirito.popupplayer.Activity.OpenVideoPlayerMain;
import com.mirito.popupplayer.PopupHarness.Player;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayerMain;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/** The single popup (multiple players off in the settings): VideoPlayerMain. */
@RunWith(RobolectricTestRunner.class)
public class MainPlayerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    ArrayList<VideoSelection> list;

    @Before
    public void singlePlayer() throws Exception {
        TestApp.reset();
        // OpenVideoPlayerMain starts the service only when launchMode is 1000, so 0 keeps a
        // notification tap from starting anything until the service sets the state itself.
        VideoPlayerMain.launchMode = 0;
        VideoPlayerMain.savedIndex = 0;
        VideoPlayerMain.savedPosition = 0;
        VideoPlayerMain.audioFailed = false;
        VideoPlayerMain.repeatMode = 1;
        PopupHarness.setting("multipleview", false);
        list = PopupHarness.videos(dir.getRoot(), "a.mp4", "b.mp4", "c.mp4");
    }

    String path(int position) {
        return list.get(position).video.path;
    }

    /**
     * The URI string the VideoView was given. For these files it equals the plain path.
     */
    static String uri(View window) {
        return shadowOf(videoView(window)).getVideoURIString();
    }

    @Test
    public void theTappedVideoPlaysInAnOverlayWindow() {
        launch(list, 1);
        View window = onlyWindow();
        // TYPE_APPLICATION_OVERLAY is the window type used to draw over other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        assertEquals("b.mp4", title(window));
        assertEquals(path(1), uri(window));
        assertTrue(videoView(window).isPlaying());
    }

    @Test
    public void aVideoErrorPlaysTheNextItemAndClosesThePopupAfterTheLast() {
        ServiceController<VideoPlayerMain> popup = launch(list, 1);
        View window = onlyWindow();
        MediaPlayer.OnErrorListener error = shadowOf(videoView(window)).getOnErrorListener();
        // Calling the error listener directly with MEDIA_ERROR_UNKNOWN should move playback from b
        // (index 1) to c (index 2).
        error.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("c.mp4", title(window));
        assertEquals(path(2), uri(window));
        assertEquals(path(2), VideoPlayerMain.currentVideoPath);
        assertTrue(videoView(window).isPlaying());

        // A second error comes on c, the last item, where there is no next item. The window is
        // removed and currentVideoPath is cleared.
        error.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(windows().isEmpty());
        assertNull(VideoPlayerMain.currentVideoPath);
        popup.destroy();
        // After destroy, no progressUpdater callback may still be queued on uiHandler.
        assertFalse("progress updates go on", popup.get().uiHandler.hasCallbacks(popup.get().progressUpdater));
    }

    @Test
    public void afterAnErrorOnlyTheNextBackwardPressSkipsTheFailedItem() {
        launch(list, 1);
        View window = onlyWindow();
        shadowOf(videoView(window)).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // The error moved playback from b to c. Backward now lands on a, skipping the failed b.
        window.findViewById(R.id.backword_btn).performClick();
        assertEquals("a.mp4", title(window));
        window.findViewById(R.id.forword_btn).performClick();
        // Forward from a goes to b, and backward returns to a: the skip applied only to the first
        // backward press.
        window.findViewById(R.id.backword_btn).performClick();
        assertEquals("a.mp4", title(window));
    }

    @Test
    public void minimizeWithAudioThatCannotBePreparedStopsWithANotice() {
        // Setting path(1) as audio throws IOException, so the audio player for minimize cannot be
        // prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path(1)), new IOException());
        // A device's player throws when an unprepared player is sought or started: fail on such a call.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ServiceController<VideoPlayerMain> popup = launch(list, 1);
        onlyWindow().findViewById(R.id.minimize).performClick();
        // The failure is recorded in the static audioFailed, and the service stops itself.
        assertTrue(VideoPlayerMain.audioFailed);
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
    }

    @Test
    public void subtitlesOfAFileWithNoExtensionAndATrackAfterMetadataShowOverThePopup() throws Exception {
        PopupHarness.setting("Subtitle", true);
        PopupHarness.setting("InternalSubtitle", true);
        // The file "clip" has no extension, so subtitle handling cannot rely on one.
        ServiceController<VideoPlayerMain> popup = launch(PopupHarness.videos(dir.getRoot(), "clip"), 0);
        PopupHarness.prepared(onlyWindow(), new Player());
        // MEDIA_INFO_METADATA_UPDATE arrives after prepare and carries three tracks. Only the
        // timed-text track becomes a subtitle choice.
        popup.get().onInfo(new Player(TrackInfo.MEDIA_TRACK_TYPE_VIDEO, TrackInfo.MEDIA_TRACK_TYPE_METADATA, TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT),
                MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);
        onlyWindow().findViewById(R.id.subtitle_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists Disable followed by the found track, numbered from 1, with language
        // und.
        assertArrayEquals(new CharSequence[]{"Disable", "Track 1 - [und]"}, shadowOf(dialog).getItems());
        // The dialog is shown as an overlay window, because a service has no activity to host it.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
    }

    @Test
    public void idleAfterACallPlaysOnlyAVideoTheCallPaused() {
        ServiceController<VideoPlayerMain> popup = launch(list, 0);
        VideoView video = videoView(onlyWindow());
        TelephonyManager phone = popup.get().getSystemService(TelephonyManager.class);
        // The user pauses the video before any call comes.
        onlyWindow().findViewById(R.id.play_btn).performClick();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Ringing, then idle. The user had already paused the video, so idle must not resume it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(video.isPlaying());
        onlyWindow().findViewById(R.id.play_btn).performClick();
        // Off-hook pauses a playing video, and the next idle resumes it because the call did the
        // pausing.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(video.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(video.isPlaying());
    }

    @Test
    public void minimizeKeepsTheAudioAndItsNotificationBringsThePopupBackWhereTheAudioIs() {
        ServiceController<VideoPlayerMain> popup = launch(list, 1);
        // Seeks 30000 ms into b. After minimizing, the audio plays on for 2000 ms of looper time,
        // which puts it near 32000.
        videoView(onlyWindow()).seekTo(30000);
        onlyWindow().findViewById(R.id.minimize).performClick();
        assertTrue(windows().isEmpty());
        MediaPlayer audio = popup.get().audioPlayer;
        assertTrue(audio.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        // Tapping the notification goes through OpenVideoPlayerMain, and the popup window returns.
        PopupHarness.tapNotification(popup, OpenVideoPlayerMain.class);
        VideoView video = videoView(onlyWindow());
        assertEquals(path(1), uri(onlyWindow()));
        // Within 100 ms of 32000: the 30000 seek plus the 2000 ms the audio played.
        assertEquals("where the audio reached", 32000, video.getCurrentPosition(), 100);
        assertTrue(video.isPlaying());
        // Once the video plays again, the audio player stops, so the two never play together.
        assertFalse(audio.isPlaying());
    }
}
