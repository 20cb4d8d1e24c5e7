/*
 * Tests for PopupLauncher.launchPopup, which picks the service that plays a tapped gallery video.
 * With no settings written, the first three videos go to VideoPlayer1, 2 and 3 in turn. A video
 * already playing, or a fourth video, is refused with a toast and no service starts. With
 * multipleview off, VideoPlayerMain plays instead. The last three tests take one slot's popup with
 * background play off, minimize it, restore it from its notification and close it, then check that
 * the freed slot takes the next video.
 */
package com.mirito.popupplayer;

import static com.mirito.popupplayer.PopupHarness.app;
import static com.mirito.popupplayer.PopupHarness.launch;
import static com.mirito.popupplayer.PopupHarness.video;
import static com.mirito.popupplayer.PopupHarness.videoView;
import static com.mirito.popupplayer.PopupHarness.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;

import app.gallery.PopupLauncher;
import app.gallery.VideoSelection;

import com.mirito.popupplayer.Activity.OpenVideoPlayer1;
import com.mirito.popupplayer.Activity.OpenVideoPlayer2;
import com.mirito.popupplayer.Activity.OpenVideoPlayer3;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer1;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer2;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer3;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayerMain;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PopupLauncherTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Four files, one more than the three slots.
     */
    ArrayList<VideoSelection> list;

    @Before
    public void videos() throws Exception {
        TestApp.reset();
        // Each file exists in the test folder and is known to the shadow media player as a minute
        // long.
        list = PopupHarness.videos(dir.getRoot(), "a.mp4", "b.mp4", "c.mp4", "d.mp4");
    }

    String path(int position) {
        return list.get(position).video.path;
    }

    /** The same video in a list the gallery built anew. */
    ArrayList<VideoSelection> reloaded(int position) {
        // new String gives an equal path in a distinct object, inside a one-entry list. The
        // launcher must therefore refuse by comparing path content, not by seeing the same list or
        // string again.
        return new ArrayList<>(Collections.singletonList(video(new String(path(position)))));
    }

    /**
     * A refusal shows the given message as the latest toast and queues no service.
     */
    static void assertRefused(int message) {
        assertEquals(app().getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void multiplePlayersFillThreeSlotsInTurnRefusePlayingVideosThenShowTheMaximum() {
        assertEquals(VideoPlayer1.class, launch(list, 0).get().getClass());
        PopupLauncher.launchPopup(reloaded(0), 0, app(), false);
        assertRefused(R.string.VideoAlreadyPlaying);

        assertEquals(VideoPlayer2.class, launch(list, 1).get().getClass());
        PopupLauncher.launchPopup(reloaded(1), 0, app(), false);
        assertRefused(R.string.VideoAlreadyPlaying);

        assertEquals(VideoPlayer3.class, launch(list, 2).get().getClass());
        // Three popups now count as active, which is the limit the next call hits.
        assertEquals(3, PopupLauncher.activePlayerCount);
        // Entry 3 is not playing, so this refusal comes from the count alone.
        PopupLauncher.launchPopup(list, 3, app(), false);
        assertRefused(R.string.maximumCounter);
    }

    @Test
    public void singlePlayerPlaysInTheMainPlayerAndRefusesTheSameVideo() {
        PopupHarness.setting("multipleview", false);
        assertEquals(VideoPlayerMain.class, launch(list, 0).get().getClass());
        // The main player records the path it plays in a static field.
        assertEquals(path(0), VideoPlayerMain.currentVideoPath);
        PopupLauncher.launchPopup(reloaded(0), 0, app(), false);
        assertRefused(R.string.VideoAlreadyPlaying);
    }

    /**
     * Minimize (no background play), reopen from the notification, close, then tap another video:
     * it plays in the freed slot.
     */
    void assertSlotPlaysAfterItsRestoredPopupClosed(ServiceController<Service> popup, Class<? extends Activity> opener, int next) {
        // Each step goes through this popup's own window, found by field rather than onlyWindow,
        // because lower slots may still show theirs.
        window(popup.get()).findViewById(R.id.minimize).performClick();
        // tapNotification returns a new controller if the service had stopped, so popup is
        // replaced before the close.
        popup = PopupHarness.tapNotification(popup, opener);
        window(popup.get()).findViewById(R.id.cross).performClick();

        ServiceController<Service> again = launch(list, next);
        // The freed slot, and not another one, must take the new video.
        assertEquals(popup.get().getClass(), again.get().getClass());
        ShadowVideoView video = shadowOf(videoView(window(again.get())));
        assertEquals(path(next), video.getVideoURIString());
        // START means playback was started, not only that the URI was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void slotOneTakesANewVideoAfterItsRestoredPopupClosed() {
        PopupHarness.setting("backgroundplayingPopop", false);
        assertSlotPlaysAfterItsRestoredPopupClosed(launch(list, 0), OpenVideoPlayer1.class, 1);
    }

    @Test
    public void slotTwoTakesANewVideoAfterItsRestoredPopupClosed() {
        PopupHarness.setting("backgroundplayingPopop", false);
        // Slot one is taken first, so the popup under test lands in slot two.
        launch(list, 0);
        assertSlotPlaysAfterItsRestoredPopupClosed(launch(list, 1), OpenVideoPlayer2.class, 2);
    }

    @Test
    public void slotThreeTakesANewVideoAfterItsRestoredPopupClosed() {
        PopupHarness.setting("backgroundplayingPopop", false);
        // Slots one and two are taken first, so the popup under test lands in slot three.
        launch(list, 0);
        launch(list, 1);
        assertSlotPlaysAfterItsRestoredPopupClosed(launch(list, 2), OpenVideoPlayer3.class, 3);
    }
}
