/*
 * Robolectric tests for a video that another app opens with ACTION_VIEW. view() resolves the
 * intent against the manifest the way the system would, creates OpenFromOutsideClass, and checks
 * that this activity finishes at once. It then runs the service that activity queued, through
 * PopupHarness.startNext, and the tests act on the single overlay window that service shows.
 * reset() runs before each test and clears the static fields of OpenFromOutsideClass and
 * VideoPlayerFromApp. The tests read and set those fields directly, so a value left by one test
 * would change the next.
 */
package com.mirito.popupplayer;

import static com.mirito.popupplayer.PopupHarness.app;
import static com.mirito.popupplayer.PopupHarness.onlyWindow;
import static com.mirito.popupplayer.PopupHarness.title;
import static com.mirito.popupplayer.PopupHarness.videoView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.mirito.popupplayer.Activity.MainActivity;
import com.mirito.popupplayer.Activity.OpenVideoPlayerFromApp;
import com.mirito.popupplayer.PopupHarness.Player;
import com.mirito.popupplayer.openFromOutsideApp.OpenFromOutsideClass;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayerFromApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** Videos another app opens with this one: OpenFromOutsideClass hands them to VideoPlayerFromApp. */
@RunWith(RobolectricTestRunner.class)
public class OpenFromAppTest {
    /**
     * Each test gets a fresh folder for its video files, removed when the test ends.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void reset() {
        TestApp.reset();
        // The path of both classes is static, so it is cleared here, along with restoreState and
        // savedPosition back to 0. audioUnsupported must start false because one test asserts that
        // minimize turns it true.
        OpenFromOutsideClass.videoPath = null;
        VideoPlayerFromApp.videoPath = null;
        VideoPlayerFromApp.restoreState = 0;
        VideoPlayerFromApp.savedPosition = 0;
        VideoPlayerFromApp.audioUnsupported = false;
    }

    /**
     * Another app views the uri: the system picks the activity whose filter matches, opens it, and
     * starts the service it asks for.
     */
    static ServiceController<VideoPlayerFromApp> view(Uri uri) {
        // Setting data and type together makes the query match on both, as another app's viewing
        // intent would.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Exactly one default activity must answer, so a second matching filter fails here instead
        // of the test silently taking the first result.
        assertEquals(1, found.size());
        assertEquals(OpenFromOutsideClass.class.getName(), found.get(0).activityInfo.name);
        intent.setClassName(app(), found.get(0).activityInfo.name);
        // OpenFromOutsideClass must already be finishing after create, so it never shows a screen
        // of its own.
        assertTrue(Robolectric.buildActivity(OpenFromOutsideClass.class, intent).create().get().isFinishing());
        // Returns the controller of the service the activity started, or null if it started none.
        return PopupHarness.startNext();
    }

    /**
     * Checks the one popup on screen: it has an overlay window type so it can draw over other
     * apps, its title is the file's name, its VideoView got the exact path, and playback is
     * running. It fails if zero or several windows are up.
     */
    static void assertPlays(String path) {
        View window = onlyWindow();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        assertEquals(new File(path).getName(), title(window));
        assertEquals(path, shadowOf(videoView(window)).getVideoURIString());
        assertTrue(videoView(window).isPlaying());
    }

    static void click(int id) {
        onlyWindow().findViewById(id).performClick();
    }

    @Test
    public void aFileOrAMediaStoreVideoViewedFromAnotherAppPlaysInAnOverlayPopup() throws Exception {
        File file = dir.newFile("clip.mp4");
        view(Uri.fromFile(file));
        assertPlays(file.getPath());
        // Closing the first popup is required, because the onlyWindow call in the next assertPlays
        // fails while two windows are up.
        click(R.id.cross);

        // From here the uri is a media store content uri. The popup must resolve it to the stored
        // file, so assertPlays compares against the path addVideo returned, not the uri.
        FakeMediaStore.install();
        String stored = FakeMediaStore.addVideo(dir.newFolder("Movies"), "stored.mp4", 5000, 1);
        view(Uri.parse("content://media/external/video/media/1"));
        assertPlays(stored);
    }

    @Test
    public void appButtonOpensTheAppInANewTaskOnlyFromTheBackground() throws Exception {
        view(Uri.fromFile(dir.newFile("clip.mp4")));
        click(R.id.app);
        // With no process list set, the button starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A single process entry for this package, marked IMPORTANCE_CACHED, makes the app look
        // backgrounded to code that reads ActivityManager's running processes.
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, new String[]{app().getPackageName()});
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(cached));
        click(R.id.app);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started", started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is needed because the start comes from a service context, which has no task of
        // its own.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aVideoOpenedAfterTheRestoredPopupWasClosedPlays() throws Exception {
        // With background play off, minimize stops the service and leaves a notification. Tapping
        // it goes through OpenVideoPlayerFromApp, which starts the service again to restore the
        // video.
        PopupHarness.setting("backgroundplayingPopop", false);
        File first = dir.newFile("a.mp4");
        ServiceController<VideoPlayerFromApp> popup = view(Uri.fromFile(first));
        click(R.id.minimize);
        PopupHarness.tapNotification(popup, OpenVideoPlayerFromApp.class);
        // The restored popup must not leave progressUpdater queued on uiHandler at this point; the
        // message is what a failure reports.
        assertFalse("progress updates go on", popup.get().uiHandler.hasCallbacks(popup.get().progressUpdater));
        assertPlays(first.getPath());
        click(R.id.cross);

        // A second view must play b.mp4, not restore a.mp4, so whatever the restore kept cannot
        // outlive the close.
        File next = dir.newFile("b.mp4");
        view(Uri.fromFile(next));
        assertPlays(next.getPath());
    }

    @Test
    public void minimizeWithAudioThatCannotBePreparedStopsWithANotice() throws Exception {
        // The player knows no media in this file. A device's player throws when an unprepared player
        // is sought or started: fail on such a call.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ServiceController<VideoPlayerFromApp> popup = view(Uri.fromFile(dir.newFile("clip.mp4")));
        // Minimize hands playback to a background audio player. It must set audioUnsupported and
        // stop the service instead of seeking or starting a player that cannot be prepared.
        click(R.id.minimize);
        assertTrue(VideoPlayerFromApp.audioUnsupported);
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
    }

    @Test
    public void subtitlesOfAFileWithNoExtensionAndATrackAfterMetadataShowOverThePopup() throws Exception {
        PopupHarness.setting("Subtitle", true);
        PopupHarness.setting("InternalSubtitle", true);
        // The file is named clip with no extension, which the popup must still accept while both
        // subtitle settings are on.
        ServiceController<VideoPlayerFromApp> popup = view(Uri.fromFile(dir.newFile("clip")));
        // The window is first reported prepared by a player with no tracks. The timed-text track
        // only appears in the later info event, after a metadata track.
        PopupHarness.prepared(onlyWindow(), new Player());
        popup.get().onInfo(new Player(TrackInfo.MEDIA_TRACK_TYPE_VIDEO, TrackInfo.MEDIA_TRACK_TYPE_METADATA, TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT),
                MediaPlayer.MEDIA_INFO_METADATA_UPDATE, 0);
        click(R.id.subtitle_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Timed text is the third track but is listed as Track 1, the same number it gets when it
        // is the second track. [und] is the language a TrackInfo reports when its format names
        // none.
        assertArrayEquals(new CharSequence[]{"Disable", "Track 1 - [und]"}, shadowOf(dialog).getItems());
        // The dialog must use the overlay window type, since a service has no activity window to
        // attach it to.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
    }

    @Test
    public void idleAfterACallPlaysOnlyAVideoTheCallPaused() throws Exception {
        ServiceController<VideoPlayerFromApp> popup = view(Uri.fromFile(dir.newFile("clip.mp4")));
        TelephonyManager phone = popup.get().getSystemService(TelephonyManager.class);
        // The user pauses first, so the ring followed by idle must leave that video paused.
        click(R.id.play_btn);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(videoView(onlyWindow()).isPlaying());
        // Playing again, the video is now paused by the off-hook call, so returning to idle must
        // resume it.
        click(R.id.play_btn);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(videoView(onlyWindow()).isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(videoView(onlyWindow()).isPlaying());
    }
}
