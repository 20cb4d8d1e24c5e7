package com.mirito.popupplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import app.gallery.PopupLauncher;
import app.gallery.VideoItem;
import app.gallery.VideoSelection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts popups as the gallery does and stands in for the system around them: it runs the
 * services the app starts, reports their videos prepared and follows their notifications.
 */
public class PopupHarness {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setting(String key, boolean value) {
        app().getSharedPreferences("videosettings", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /** The gallery's list of these files (made in dir), each a minute long for the media player. */
    static ArrayList<VideoSelection> videos(File dir, String... names) throws IOException {
        ArrayList<VideoSelection> list = new ArrayList<>();
        for (String name : names) {
            File file = new File(dir, name);
            file.createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
            list.add(video(file.getPath()));
        }
        return list;
    }

    static VideoSelection video(String path) {
        return new VideoSelection(new VideoItem(path, "60000", new File(path).getName(), "16", "Movies"), false);
    }

    /** Taps the video at position in the gallery and runs the service this starts; null if none. */
    static <T extends Service> ServiceController<T> launch(ArrayList<VideoSelection> list, int position) {
        PopupLauncher.launchPopup(list, position, app(), false);
        return startNext();
    }

    @SuppressWarnings("unchecked")
    static <T extends Service> ServiceController<T> startNext() {
        Intent intent = shadowOf(app()).getNextStartedService();
        if (intent == null) {
            return null;
        }
        try {
            Class<T> service = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildService(service, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the posted notification that opens the given activity, and lets the system start the
     * service that activity asks for: a new one if the popup's service stopped, else the running one.
     */
    @SuppressWarnings("unchecked")
    static <T extends Service> ServiceController<T> tapNotification(ServiceController<T> popup, Class<? extends Activity> opener) {
        Intent open = null;
        for (Notification shown : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            Intent intent = shown.contentIntent == null ? null : shadowOf(shown.contentIntent).getSavedIntent();
            if (intent != null && opener.getName().equals(intent.getComponent().getClassName())) {
                open = intent;
            }
        }
        if (open == null) {
            throw new AssertionError("no notification opens " + opener.getSimpleName());
        }
        Robolectric.buildActivity(opener, open).create();
        if (shadowOf(popup.get()).isStoppedBySelf()) {
            popup.destroy();
            return startNext();
        }
        return popup.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 2);
    }

    /** The popup windows on screen. */
    static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static View onlyWindow() {
        List<View> windows = windows();
        if (windows.size() != 1) {
            throw new AssertionError(windows.size() + " windows");
        }
        return windows.get(0);
    }

    /** The popup window a player service shows (or showed). */
    static View window(Service popup) {
        return ReflectionHelpers.getField(popup, "popupView");
    }

    static VideoView videoView(View window) {
        return window.findViewById(R.id.videoView);
    }

    static String title(View window) {
        return ((TextView) window.findViewById(R.id.videoname)).getText().toString();
    }

    /** The system reports the popup's video prepared by this player. */
    static void prepared(View window, MediaPlayer player) {
        shadowOf(videoView(window)).getOnPreparedListener().onPrepared(player);
    }

    /** A player as a prepared 1280x720 file reports it, with tracks of the given types. */
    static class Player extends MediaPlayer {
        int position;
        final TrackInfo[] tracks;

        Player(int... trackTypes) throws Exception {
            Constructor<TrackInfo> track = TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
            track.setAccessible(true);
            tracks = new TrackInfo[trackTypes.length];
            for (int i = 0; i < trackTypes.length; i++) {
                tracks[i] = track.newInstance(trackTypes[i], new MediaFormat());
            }
        }

        @Override
        public int getVideoWidth() {
            return 1280;
        }

        @Override
        public int getVideoHeight() {
            return 720;
        }

        @Override
        public int getCurrentPosition() {
            return position;
        }

        @Override
        public TrackInfo[] getTrackInfo() {
            return tracks;
        }
    }
}
