/*
 * Robolectric tests for the settings screen and for the subtitle probe that the home screen runs
 * before the settings screen. The first test seeds the "videosettings" preferences and checks that
 * the four switch rows show them. It then checks that tapping a row writes back to that file and
 * that the toolbar's navigation button closes the screen. The second test follows the home
 * settings button: first to the probe, then from the probe to settings, and on a later press
 * straight to settings. It also checks what the probe stores from each track report.
 */
package com.mirito.popupplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;


import com.mirito.popupplayer.Activity.MainActivity;
import com.mirito.popupplayer.setting.SettingActivity;
import com.mirito.popupplayer.setting.textVideoSubtitileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    SharedPreferences stored;

    @Before
    public void reset() {
        TestApp.reset();
        // Opens the same file the app writes, so values committed here before an activity is built
        // are what it reads, and values it saves can be read back here.
        stored = RuntimeEnvironment.getApplication().getSharedPreferences("videosettings", Context.MODE_PRIVATE);
    }

    /**
     * Child index equals adapter position only while the list starts at its first row, which holds
     * here because all four rows are laid out at once.
     */
    static boolean checked(ListView list, int row) {
        return ((SwitchCompat) list.getChildAt(row).findViewById(R.id.checkBox1)).isChecked();
    }

    @Test
    public void fourRowsShowAndToggleTheStoredSettings() {
        // Only these two keys are seeded; the expected states below also depend on what the app
        // reads for keys not written here.
        stored.edit().putBoolean("multipleview", false).putBoolean("InternalSubtitle", true).commit();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.listView1);
        assertEquals(4, list.getChildCount());
        assertFalse(checked(list, 0));
        assertTrue(checked(list, 1));
        assertFalse(checked(list, 2));
        assertTrue(checked(list, 3));
        // Row 2's view, recycled for row 1, shows row 1.
        View recycled = list.getAdapter().getView(1, list.getChildAt(2), list);
        // Both the label and the switch must be rebound from position 1, so an adapter that fills
        // a row only when it first inflates it fails here.
        assertEquals("Play in Background", ((TextView) recycled.findViewById(R.id.code)).getText().toString());
        assertTrue(((SwitchCompat) recycled.findViewById(R.id.checkBox1)).isChecked());

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(stored.getBoolean("multipleview", false));
        // The test expects turning on row 2 to set Subtitle and clear InternalSubtitle in one tap.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertTrue(stored.getBoolean("Subtitle", false));
        assertFalse(stored.getBoolean("InternalSubtitle", true));
        // The clicks change storage, and a new layout pass lets the list redraw its rows, so the
        // switches must now show the stored values.
        list.layout(0, 0, 720, 1280);
        assertTrue(checked(list, 0));
        assertTrue(checked(list, 2));

        TestApp.clickNavigation((Toolbar) settings.findViewById(R.id.htab_toolbar));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void subtitleProbeRunsOnceBeforeSettings() throws Exception {
        MainActivity home = HomeTest.openHome();
        home.findViewById(R.id.button_settings).performClick();
        // The probe has not run yet in this fresh state, so the settings button leads to it rather
        // than to settings.
        assertEquals(textVideoSubtitileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        textVideoSubtitileActivity probe = Robolectric.buildActivity(textVideoSubtitileActivity.class).setup().get();
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".vedpop/tempvideo1.mkv").length() > 0);
        // 3 is MediaPlayer's MEDIA_INFO_VIDEO_RENDERING_START; the first report has a timed-text
        // track and the second has none.
        probe.onInfo(new PopupHarness.Player(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT), 3, 0);
        probe.onInfo(new PopupHarness.Player(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO), 3, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(probe).getNextStartedActivity().getComponent().getClassName());
        // Two reports but only one start of the settings screen: the second report must not open
        // it again.
        assertNull(shadowOf(probe).getNextStartedActivity());
        assertFalse(stored.getBoolean("CheckInternalSubtitle", true));
        // The stored flag follows the latest report, so the earlier report with timed text is
        // overwritten.
        assertFalse("the last probe saw no timed text", stored.getBoolean("ShowInternalSubtitleInDevice", true));

        // A later report with a timed-text track sets the flag back to true, even after the probe
        // has handed off.
        probe.onInfo(new PopupHarness.Player(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT), 3, 0);
        assertTrue(stored.getBoolean("ShowInternalSubtitleInDevice", false));

        // With CheckInternalSubtitle now false, the home button skips the probe.
        home.findViewById(R.id.button_settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
