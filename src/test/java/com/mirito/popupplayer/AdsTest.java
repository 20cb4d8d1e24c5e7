/*
 * Checks that settings and folders still open when no ad is ready, whatever ad network the config
 * names. Before each test, shared state is reset through TestApp, the internal-subtitle preference
 * is turned off, and FakeMediaStore is installed with one video so the folder list has a row. The
 * test loops over several configs, then changes the config after the screens are built. configure
 * and assertNoAd are its helpers.
 */
package com.mirito.popupplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.config.AdConfig;
import app.ads.config.AdSetting;

import com.mirito.MyVideoInputGallery.BucketActivity;
import com.mirito.MyVideoInputGallery.VideoActivity;
import com.mirito.popupplayer.Activity.MainActivity;
import com.mirito.popupplayer.localad.Splace_Activity;
import com.mirito.popupplayer.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void reset() throws Exception {
        TestApp.reset();
        // commit writes the preference synchronously, so it is stored before any activity reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("videosettings", Context.MODE_PRIVATE)
                .edit().putBoolean("CheckInternalSubtitle", false).commit();
        FakeMediaStore.install();
        // The bucket name comes from the directory, Movies, so BucketActivity shows exactly one
        // row at position 0.
        FakeMediaStore.addVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "Movies"), "a.mp4", 5000, 1);
    }

    @Test
    public void withNoAdReadyEachNetworkLetsSettingsAndFoldersOpen() {
        // With admobEnabled set, the AdMob branches are reachable. The assertions then show that a
        // tap still goes straight through when no ad has loaded.
        AdConfig.admobEnabled = true;
        // "other" is a network name the app does not use, and null means an empty config list. The
        // network also serves as the assertion message, so a failure names its case.
        for (String network : new String[]{"fb", "admob", "other", null}) {
            Splace_Activity.adConfigs.clear();
            if (network != null) {
                configure(network);
            }
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            home.findViewById(R.id.button_settings).performClick();
            // The settings button must start SettingActivity at once rather than wait for an
            // interstitial's close callback to call openSettings.
            assertEquals(network, SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertNoAd(home);
            assertNoAd(Robolectric.buildActivity(SettingActivity.class).setup().get());

            BucketActivity folders = Robolectric.buildActivity(BucketActivity.class).setup().get();
            // Tapping the only folder row must open VideoActivity directly.
            TestApp.row((RecyclerView) folders.findViewById(R.id.rv_bucket), 0).performClick();
            assertEquals(network, VideoActivity.class.getName(), shadowOf(folders).getNextStartedActivity().getComponent().getClassName());
        }

        // The config turns to admob after the screens made their rows: no AdMob interstitial exists.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both screens are built while adConfigs is still empty from the loop's last, null, round.
        BucketActivity folders = Robolectric.buildActivity(BucketActivity.class).setup().get();
        View row = TestApp.row((RecyclerView) folders.findViewById(R.id.rv_bucket), 0);
        // configure appends to that empty list, so admob is the only entry, and the screens see it
        // only when clicked.
        configure("admob");
        home.findViewById(R.id.button_settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        row.performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(folders).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Appends without clearing: callers clear adConfigs first when they want a single entry.
     */
    static void configure(String network) {
        AdSetting config = new AdSetting();
        config.adNetwork = network;
        Splace_Activity.adConfigs.add(config);
    }

    /**
     * Covers three ad slots: the AdMob card must be GONE and both Facebook containers must have no
     * children.
     */
    static void assertNoAd(android.app.Activity screen) {
        assertEquals(View.GONE, screen.findViewById(R.id.card_admobsmallnative).getVisibility());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.native_banner_ad_container)).getChildCount());
        View fbNative = screen.findViewById(R.id.native_ad_container);
        // native_ad_container may be missing from a screen's layout. A missing container counts as
        // empty.
        assertEquals(0, fbNative == null ? 0 : ((ViewGroup) fbNative).getChildCount());
    }
}
