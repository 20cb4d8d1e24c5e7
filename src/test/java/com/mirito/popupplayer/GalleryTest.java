/*
 * Runs the gallery screens against FakeMediaStore with four videos: three in Movies (dates 100,
 * 300, 200) and one in Camera (date 50). Their durations cover hour, minute and too-short cases.
 * The tests check the folder list, a folder's video list with playback through PopupLauncher and
 * VideoPlayer1, and the search screen's filter. text reads a row's TextView, and awaitCount waits
 * out the search filter, which publishes later.
 */
package com.mirito.popupplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.PopupLauncher;

import com.mirito.MyVideoInputGallery.BucketActivity;
import com.mirito.MyVideoInputGallery.SearchVideoActivity;
import com.mirito.MyVideoInputGallery.VideoActivity;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer1;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Paths returned by addVideo, compared with the path PopupLauncher queues for playback.
     */
    String oldClip, newClip, tiny, camera;

    @Before
    public void videos() throws Exception {
        // Shared state is reset before the provider's rows are replaced.
        TestApp.reset();
        FakeMediaStore.install();
        File movies = new File(dir.getRoot(), "Movies");
        oldClip = FakeMediaStore.addVideo(movies, "Old Clip.mp4", 125000, 100);
        // 3725000 ms is 1 h 2 min 5 s, shown as 1:02:05. Old Clip's 125000 ms is 2 min 5 s, shown
        // as 02:05.
        newClip = FakeMediaStore.addVideo(movies, "New Clip.mp4", 3725000, 300);
        // 100 ms sits at the limit: the test expects a tap on this video to be refused, since only
        // videos longer than 100 ms play.
        tiny = FakeMediaStore.addVideo(movies, "tiny.mp4", 100, 200);
        camera = FakeMediaStore.addVideo(new File(dir.getRoot(), "Camera"), "Holiday.mp4", 45000, 50);
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) TestApp.row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void foldersListOneRowPerFolderAndOpenItsVideosSearchOrClose() {
        BucketActivity folders = Robolectric.buildActivity(BucketActivity.class).setup().get();
        RecyclerView list = folders.findViewById(R.id.rv_bucket);
        // Two buckets. Movies comes first because its newest video (date 300) is newer than
        // Camera's (date 50).
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Movies", text(list, 0, R.id.title));
        assertEquals("Camera", text(list, 1, R.id.title));

        TestApp.row(list, 1).performClick();
        Intent open = shadowOf(folders).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        // The folder name reaches VideoActivity in the bucketName extra.
        assertEquals("Camera", open.getStringExtra("bucketName"));

        folders.findViewById(R.id.img_search).performClick();
        assertEquals(SearchVideoActivity.class.getName(), shadowOf(folders).getNextStartedActivity().getComponent().getClassName());
        // Toolbar navigation must finish the folder screen.
        TestApp.clickNavigation((Toolbar) folders.findViewById(R.id.htab_toolbar));
        assertTrue(folders.isFinishing());
    }

    @Test
    public void folderVideosShowNewestFirstAndPlayOnlyLongerThan100ms() {
        Intent intent = new Intent().putExtra("bucketName", "Movies");
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        RecyclerView list = videos.findViewById(R.id.rv_video);
        // Within Movies the order is newest first: New Clip (300), tiny (200), Old Clip (100).
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("New Clip.mp4", text(list, 0, R.id.title));
        assertEquals("1:02:05", text(list, 0, R.id.duration));
        assertEquals("tiny.mp4", text(list, 1, R.id.title));
        assertEquals("02:05", text(list, 2, R.id.duration));

        TestApp.row(list, 1).performClick();
        // Tapping tiny.mp4 (100 ms) shows a toast and starts no service.
        assertEquals("Please select another video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(videos).getNextStartedService());

        TestApp.row(list, 2).performClick();
        Intent service = shadowOf(videos).getNextStartedService();
        assertEquals(VideoPlayer1.class.getName(), service.getComponent().getClassName());
        // PopupLauncher holds the list and index handed to the popup. The entry at that index must
        // be the tapped file, Old Clip.
        assertEquals(oldClip, PopupLauncher.player1Videos.get(PopupLauncher.player1Position).video.path);
    }

    @Test
    public void searchFiltersTitlesAndPlaysTheTappedVideo() throws Exception {
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_video);
        EditText query = search.findViewById(R.id.edt_search);
        // With an empty query, all four videos from both folders are listed.
        assertEquals(4, list.getAdapter().getItemCount());

        // The query's case differs from Holiday.mp4, so a match shows that the filter ignores
        // case.
        query.setText("HOLI");
        awaitCount(list, 1);
        assertEquals("Holiday.mp4", text(list, 0, R.id.title));
        TestApp.row(list, 0).performClick();
        assertEquals(camera, PopupLauncher.player1Videos.get(PopupLauncher.player1Position).video.path);
        assertEquals(VideoPlayer1.class.getName(), shadowOf(search).getNextStartedService().getComponent().getClassName());

        query.setText("");
        awaitCount(list, 4);

        // The worker's filtering leaves the shown list to the main thread's publish.
        ReflectionHelpers.callInstanceMethod(search.adapter.getFilter(), "performFiltering", ClassParameter.from(CharSequence.class, "HOLI"));
        // The count is still 4, because filtering on its own changes nothing until publishing runs
        // on the main looper.
        assertEquals(4, list.getAdapter().getItemCount());

        // In full-screen mode a tapped video starts no popup.
        SearchVideoActivity fullScreen = Robolectric.buildActivity(SearchVideoActivity.class,
                new Intent().putExtra("fullscreenmode", true)).setup().get();
        TestApp.row((RecyclerView) fullScreen.findViewById(R.id.rv_video), 0).performClick();
        // The fullscreenmode extra makes a tap start no service.
        assertNull(shadowOf(fullScreen).getNextStartedService());
    }

    /** The filter runs on its own thread and publishes on the main one. */
    static void awaitCount(RecyclerView list, int count) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart, about two seconds in all. Each pass idles the main
        // looper so published results are applied. If the count never arrives, the final assertion
        // reports it.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }
}
