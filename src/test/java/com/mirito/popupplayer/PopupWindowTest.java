/*
 * Robolectric tests of the popup window itself. Each test launches videos from a list of a.mp4,
 * b.mp4 and c.mp4 through PopupHarness. It then drives the buttons, the VideoView's listeners, the
 * phone call state, the looper clock and notifications, and checks the window, the players and the
 * launcher's static slot fields. Most tests use player 1 alone. The later ones open all three
 * popups through threePopups and repeat a check on each, and the last one parses a subtitle file
 * directly.
 */
package com.mirito.popupplayer;

import static com.mirito.popupplayer.PopupHarness.app;
import static com.mirito.popupplayer.PopupHarness.launch;
import static com.mirito.popupplayer.PopupHarness.onlyWindow;
import static com.mirito.popupplayer.PopupHarness.prepared;
import static com.mirito.popupplayer.PopupHarness.title;
import static com.mirito.popupplayer.PopupHarness.videoView;
import static com.mirito.popupplayer.PopupHarness.window;
import static com.mirito.popupplayer.PopupHarness.windows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.gallery.PopupLauncher;
import app.gallery.VideoSelection;

import com.mirito.popupplayer.Activity.OpenVideoPlayer1;
import com.mirito.popupplayer.PopupHarness.Player;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer1;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer2;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer3;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/** Popups as player 1 shows them, then where players 2 and 3 differ from it. */
@RunWith(RobolectricTestRunner.class)
public class PopupWindowTest {
    /**
     * Each test gets a fresh folder for its videos and subtitle file.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    ArrayList<VideoSelection> list;

    @Before
    public void videos() throws Exception {
        TestApp.reset();
        // Three entries, so stepping back from the first wraps to the third.
        list = PopupHarness.videos(dir.getRoot(), "a.mp4", "b.mp4", "c.mp4");
    }

    String path(int position) {
        return list.get(position).video.path;
    }

    /**
     * Advances the main looper clock by ms, running every task due within that time.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(View window, int id) {
        window.findViewById(id).performClick();
    }

    /**
     * The URI string the window's VideoView was last given.
     */
    static String uri(View window) {
        return shadowOf(videoView(window)).getVideoURIString();
    }

    @Test
    public void popupStartsInTheForegroundAndPlaysTheVideoInItsWindow() {
        ServiceController<VideoPlayer1> popup = launch(list, 1);
        Notification shown = shadowOf(popup.get()).getLastForegroundNotification();
        // Player 1's foreground notification carries its slot number in the title.
        assertEquals("Video Popup PLayer(1)", shown.extras.getString(Notification.EXTRA_TITLE));
        View window = onlyWindow();
        assertEquals("b.mp4", title(window));
        assertEquals(path(1), uri(window));
        assertTrue(videoView(window).isPlaying());
    }

    @Test
    public void playPauseAndTheSeekBarControlPlayback() {
        launch(list, 0);
        View window = onlyWindow();
        VideoView video = videoView(window);
        click(window, R.id.play_btn);
        assertFalse(video.isPlaying());
        click(window, R.id.play_btn_portrait);
        assertTrue(video.isPlaying());

        // With a 200000 ms duration, progress 25 out of 100 seeks to 50000 ms.
        shadowOf(video).setDuration(200000);
        SeekBar bar = window.findViewById(R.id.mplayer_seekbar);
        bar.setProgress(25);
        // Both touch callbacks run, as at the end of a drag, before the position is checked.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(50000, video.getCurrentPosition());
        // After 100 ms the progress texts show 50 s as 0:50 and the 200 s duration as 3:20.
        idle(100);
        assertEquals("0:50", ((TextView) window.findViewById(R.id.mplayer_curpos)).getText().toString());
        assertEquals("3:20", ((TextView) window.findViewById(R.id.mplayer_maxpos)).getText().toString());
    }

    @Test
    public void nextAndPreviousStepThroughTheListAndWrap() {
        launch(list, 0);
        View window = onlyWindow();
        // Forward goes from 0 to 1 and back from 1 to 0. Back from 0 wraps to 2, and forward from
        // 2 wraps to 0. The portrait buttons act like the landscape ones.
        click(window, R.id.forword_btn);
        assertEquals("b.mp4", title(window));
        assertEquals(path(1), uri(window));
        click(window, R.id.backword_btn);
        assertEquals("a.mp4", title(window));
        click(window, R.id.backword_btn_portrait);
        assertEquals("c.mp4", title(window));
        click(window, R.id.forword_btn_portrait);
        assertEquals("a.mp4", title(window));
    }

    @Test
    public void repeatButtonSwitchesBetweenRepeatAllAndRepeatOne() {
        launch(list, 1);
        View window = onlyWindow();
        MediaPlayer.OnCompletionListener end = shadowOf(videoView(window)).getOnCompletionListener();
        // From the starting mode, one press gives Repeat All, so completing b.mp4 moves on to
        // c.mp4.
        click(window, R.id.repeat_btn);
        assertEquals("Repeat All", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.popup_reapeat_list, shadowOf(window.findViewById(R.id.repeat_btn).getBackground()).getCreatedFromResId());
        end.onCompletion(new MediaPlayer());
        assertEquals("c.mp4", title(window));

        // A second press gives Repeat. Even after the user pauses, completion reloads the same
        // file, c.mp4, and plays it.
        click(window, R.id.repeat_btn_portrait);
        assertEquals("Repeat", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.popup_reapeat_one, shadowOf(window.findViewById(R.id.repeat_btn).getBackground()).getCreatedFromResId());
        click(window, R.id.play_btn);
        end.onCompletion(new MediaPlayer());
        assertEquals(path(2), uri(window));
        assertTrue(videoView(window).isPlaying());
    }

    @Test
    public void muteSilencesTheReloadedVideoAndUnmuteRestoresIt() throws Exception {
        launch(list, 0);
        View window = onlyWindow();
        // Mute applies to the next prepared player. Each reload reports a fresh MediaPlayer, and
        // its volume is checked after prepare.
        click(window, R.id.sound_btn);
        Player muted = new Player();
        prepared(window, muted);
        assertEquals(0f, shadowOf(muted).getLeftVolume(), 0);
        assertEquals(R.drawable.mute_blue_60, shadowOf(window.findViewById(R.id.sound_btn).getBackground()).getCreatedFromResId());

        click(window, R.id.sound_btn_portrait);
        Player loud = new Player();
        prepared(window, loud);
        // Unmuted, the next prepared player gets volume 100.
        assertEquals(100f, shadowOf(loud).getLeftVolume(), 0);
    }

    @Test
    public void closeRemovesTheWindowAndFreesTheSlot() {
        ServiceController<VideoPlayer1> popup = launch(list, 0);
        // player1Selected is false while slot 1 is taken and turns true once it is freed.
        assertFalse(PopupLauncher.player1Selected);
        click(onlyWindow(), R.id.cross);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
        assertTrue(PopupLauncher.player1Selected);
        assertEquals(0, PopupLauncher.activePlayerCount);
        assertNull(VideoPlayer1.currentPath);
    }

    @Test
    public void fullscreenTogglesTheWindowSizeAndTheHomeKeyLeavesIt() throws Exception {
        ServiceController<VideoPlayer1> popup = launch(list, 0);
        View window = onlyWindow();
        // The 1280x720 Player gives the window its size before the width is saved.
        prepared(window, new Player());
        int width = window.getLayoutParams().width;
        click(window, R.id.fullscreenplayer);
        // Fullscreen sets the width to the service's screenWidth, and the portrait button toggles
        // it back.
        assertEquals(popup.get().screenWidth, window.getLayoutParams().width);
        click(window, R.id.fullscreenplayer_portrait);
        assertEquals(width, window.getLayoutParams().width);

        click(window, R.id.fullscreenplayer);
        // A close-system-dialogs broadcast with reason homekey must also leave fullscreen. It is
        // delivered when the looper idles.
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(width, window.getLayoutParams().width);
    }

    @Test
    public void minimizeKeepsTheAudioAndItsNotificationBringsThePopupBackWhereTheAudioIs() {
        ServiceController<VideoPlayer1> popup = launch(list, 0);
        // Minimizing at 30 s hands the file to audioPlayer, which keeps playing with no window.
        videoView(onlyWindow()).seekTo(30000);
        click(onlyWindow(), R.id.minimize);
        assertTrue(windows().isEmpty());
        MediaPlayer audio = popup.get().audioPlayer;
        assertEquals(DataSource.toDataSource(path(0)), shadowOf(audio).getDataSource());
        assertTrue(audio.isPlaying());
        // Two seconds of background audio carry it to about 32000 ms. Restoring resumes the video
        // there, within 100 ms, and stops the audio.
        idle(2000);
        PopupHarness.tapNotification(popup, OpenVideoPlayer1.class);
        VideoView video = videoView(onlyWindow());
        assertEquals("where the audio reached", 32000, video.getCurrentPosition(), 100);
        assertTrue(video.isPlaying());
        assertFalse(audio.isPlaying());
    }

    @Test
    public void minimizeWithoutBackgroundPlayLeavesANotificationThatRestoresThePopup() {
        // With background play off nothing plays after minimize, so the restore resumes at exactly
        // 30000.
        PopupHarness.setting("backgroundplayingPopop", false);
        ServiceController<VideoPlayer1> popup = launch(list, 1);
        videoView(onlyWindow()).seekTo(30000);
        click(onlyWindow(), R.id.minimize);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());

        PopupHarness.tapNotification(popup, OpenVideoPlayer1.class);
        View window = onlyWindow();
        assertEquals("b.mp4", title(window));
        assertEquals(30000, videoView(window).getCurrentPosition());
        assertTrue(videoView(window).isPlaying());
    }

    @Test
    public void subtitleFileBesideTheVideoShowsTheCueForTheCurrentTime() throws Exception {
        PopupHarness.setting("Subtitle", true);
        // a.srt sits beside a.mp4 with the same base name. Its cues run from 1 to 3 s and from 4
        // to 6 s.
        Files.write(new File(dir.getRoot(), "a.srt").toPath(),
                "1\n00:00:01,000 --> 00:00:03,000\nHello\n\n2\n00:00:04,000 --> 00:00:06,000\nWorld\n".getBytes());
        launch(list, 0);
        View window = onlyWindow();
        Player player = new Player();
        prepared(window, player);
        TextView subtitle = window.findViewById(R.id.subs_box);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        // At 2000 ms the first cue shows and at 5000 ms the second. Each 300 ms idle lets the
        // window read the player's position again. The text is trimmed because a cue can keep a
        // trailing newline, as the last test shows.
        player.position = 2000;
        idle(300);
        assertEquals("Hello", subtitle.getText().toString().trim());
        player.position = 5000;
        idle(300);
        assertEquals("World", subtitle.getText().toString().trim());
    }

    @Test
    public void internalSubtitleTracksAreOfferedInTheTrackDialog() throws Exception {
        PopupHarness.setting("InternalSubtitle", true);
        launch(list, 0);
        View window = onlyWindow();
        // The track button stays hidden until an info event reports a timed-text track.
        assertEquals(View.GONE, window.findViewById(R.id.subtitle_btn).getVisibility());
        // The VideoView keeps this listener in a private field, so it is read by reflection.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(videoView(window), "mOnInfoListener");
        info.onInfo(new Player(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT),
                MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);
        assertEquals(View.VISIBLE, window.findViewById(R.id.subtitle_btn).getVisibility());
        click(window, R.id.subtitle_btn);
        assertArrayEquals(new CharSequence[]{"Disable", "Track 1 - [und]"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void aRingingOrActiveCallPausesTheVideoAndIdlePlaysItAgain() {
        ServiceController<VideoPlayer1> popup = launch(list, 0);
        VideoView video = videoView(onlyWindow());
        TelephonyManager phone = (TelephonyManager) popup.get().getSystemService(TelephonyManager.class);
        // Ringing pauses the video, idle resumes it and an off-hook call pauses it again.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(video.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(video.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(video.isPlaying());
    }

    @Test
    public void player2BackgroundAudioMovesOnToTheNextFile() {
        launch(list, 0);
        ServiceController<VideoPlayer2> second = launch(list, 1);
        // One press gives Repeat All, so the background audio goes on to the next file when one
        // ends.
        click(window(second.get()), R.id.repeat_btn);
        click(window(second.get()), R.id.minimize);
        MediaPlayer audio = second.get().audioPlayer;
        assertEquals(DataSource.toDataSource(path(1)), shadowOf(audio).getDataSource());
        // As on a device, a player that is not reset refuses a new file.
        shadowOf(audio).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        shadowOf(audio).invokeCompletionListener();
        // Completion of b.mp4 loads c.mp4 into the same audioPlayer and starts it.
        assertEquals(DataSource.toDataSource(path(2)), shadowOf(audio).getDataSource());
        assertTrue(audio.isPlaying());
    }

    @Test
    public void player3ReadsTheBackgroundPlayAndTimedTextSettings() throws Exception {
        launch(list, 0);
        launch(list, 1);
        ServiceController<VideoPlayer3> third = launch(list, 2);
        // Neither setting is written here. The timed-text track leaves the button hidden, and
        // minimize keeps the service running with audio.
        third.get().onInfo(new Player(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT),
                MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);
        assertEquals("internal subtitles are off", View.GONE, window(third.get()).findViewById(R.id.subtitle_btn).getVisibility());
        click(window(third.get()), R.id.minimize);
        assertFalse("background play is on", shadowOf(third.get()).isStoppedBySelf());
        assertTrue(third.get().audioPlayer.isPlaying());
    }

    /** Players 1, 2 and 3, playing entries 0, 1 and 2. */
    Service[] threePopups() {
        // Each launch takes the next free slot, so index i holds player i + 1, playing entry i.
        return new Service[]{launch(list, 0).get(), launch(list, 1).get(), launch(list, 2).get()};
    }

    @Test
    public void anErrorMakesOnlyTheNextRewindStepBackAnExtraEntry() throws Exception {
        // Four files replace the list. Player i + 1 starts at i.mp4; after the error its first
        // rewind shows (i + 3) % 4 and the second (i + 2) % 4, so player 1 shows 3.mp4 and then
        // 2.mp4.
        list = PopupHarness.videos(dir.getRoot(), "0.mp4", "1.mp4", "2.mp4", "3.mp4");
        Service[] popups = threePopups();
        for (int i = 0; i < 3; i++) {
            View window = window(popups[i]);
            shadowOf(videoView(window)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            click(window, R.id.backword_btn);
            assertEquals((i + 3) % 4 + ".mp4", title(window));
            click(window, R.id.backword_btn);
            assertEquals((i + 2) % 4 + ".mp4", title(window));
        }
    }

    @Test
    public void idleAfterACallLeavesVideosTheUserPausedPaused() {
        Service[] popups = threePopups();
        for (Service popup : popups) {
            // The user pauses all three before the call.
            click(window(popup), R.id.play_btn);
        }
        TelephonyManager phone = (TelephonyManager) popups[0].getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        for (Service popup : popups) {
            assertFalse(videoView(window(popup)).isPlaying());
        }
    }

    @Test
    public void subtitleTrackDialogIsAnOverlayAndTheChoiceOutlastsLaterInfoEvents() throws Exception {
        // Each popup gets its own info event and dialog, and the choice is checked on that popup's
        // window.
        PopupHarness.setting("InternalSubtitle", true);
        for (Service popup : threePopups()) {
            Player player = new Player(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
            ((MediaPlayer.OnInfoListener) popup).onInfo(player, MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);
            click(window(popup), R.id.subtitle_btn);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
            // Item 0 is Disable, so the later buffering info event must not bring the subtitle
            // view back.
            shadowOf(dialog).clickOnItem(0);
            ((MediaPlayer.OnInfoListener) popup).onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
            assertEquals(View.GONE, window(popup).findViewById(R.id.SubtitleTextView).getVisibility());
        }
    }

    @Test
    public void backgroundAudioThatCannotBePreparedStopsThePopupAndDestroyFreesEverything() throws Exception {
        Service[] popups = threePopups();
        for (int i = 0; i < 3; i++) {
            // Each path now throws IOException when given to a player, so no popup's background
            // audio can be prepared.
            ShadowMediaPlayer.addException(DataSource.toDataSource(path(i)), new IOException("unreadable"));
        }
        // As on a device, seeking or starting a player that is not prepared throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        for (Service popup : popups) {
            click(window(popup), R.id.minimize);
            assertTrue(shadowOf(popup).isStoppedBySelf());
            assertEquals(app().getString(R.string.NotSupportedAudio), ShadowToast.getTextOfLatestToast());
            MediaPlayer audio = ReflectionHelpers.getField(popup, "audioPlayer");
            // onDestroy is called directly and must release the audio player, leaving it in END.
            popup.onDestroy();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
        }
        // No progress updater or hide runnable is left running, and no call listener is kept.
        idle(10000);
        // Duration.ZERO here means the main looper has no task left queued after ten seconds.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        TelephonyManager phone = (TelephonyManager) popups[0].getSystemService(TelephonyManager.class);
        // The shadow's registration map is read by reflection and must be empty once all three
        // popups are destroyed.
        assertTrue(((Map<?, ?>) ReflectionHelpers.getField(shadowOf(phone), "phoneStateRegistrations")).isEmpty());
    }

    @Test
    public void extraBlankLinesBetweenAndAfterSubtitleCuesAreSkipped() {
        // Cue keys are start times in milliseconds. The runs of blank lines must neither add a cue
        // nor stop the parse, and the second cue keeps one trailing newline.
        TreeMap<Long, SubtitleTextView.SubtitleCue> cues = SubtitleTextView.parseSrt(new ByteArrayInputStream(
                "1\n00:00:01,000 --> 00:00:03,000\nHello\n\n\n2\n00:00:04,000 --> 00:00:06,000\nWorld\n\n\n".getBytes()));
        assertEquals("World\n", cues.get(4000L).text);
    }
}
