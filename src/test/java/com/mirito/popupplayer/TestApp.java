/*
 * Restores the app's static fields to the values a fresh launch has, so no test sees player,
 * selection, ad or settings state left by an earlier test in the same sandbox. It also has two
 * view helpers: one forces a RecyclerView to lay out so a row can be fetched, and one presses a
 * Toolbar's navigation button.
 */
package com.mirito.popupplayer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.config.AdConfig;
import app.gallery.PopupLauncher;
import app.settings.SettingsPrefs;

import com.mirito.popupplayer.localad.Splace_Activity;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer1;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer2;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer3;
import com.mirito.popupplayer.videoPlayerWindows.VideoPlayerMain;

/**
 * The app keeps its state in statics, which outlive one test in Robolectric's sandbox: each test
 * starts from a fresh launch.
 */
public class TestApp {
    public static void reset() {
        // Dropping the held object makes the next test get a new one rather than one built from an
        // earlier test's preferences.
        SettingsPrefs.instance = null;
        Splace_Activity.adConfigs.clear();
        AdConfig.admobEnabled = false;
        PopupLauncher.activePlayerCount = 0;
        // Player 1 starts selected and players 2 and 3 unselected, with no player counted as
        // active.
        PopupLauncher.player1Selected = true;
        PopupLauncher.player2Selected = false;
        PopupLauncher.player3Selected = false;
        VideoPlayer1.currentPath = null;
        VideoPlayer2.currentPath = null;
        VideoPlayer3.currentPath = null;
        VideoPlayerMain.currentVideoPath = null;
        VideoPlayer1.savedState = 0;
        // Each player's state is cleared to 0 and its repeat mode set to 1.
        VideoPlayer1.repeatMode = 1;
        VideoPlayer2.playState = 0;
        VideoPlayer2.repeatMode = 1;
        VideoPlayer3.serviceState = 0;
        VideoPlayer3.repeatMode = 1;
    }

    /** Lays the list out and returns the row at the position. */
    public static View row(RecyclerView list, int position) {
        // A RecyclerView creates no children until it is measured and laid out; findViewByPosition
        // returns null for a position outside the 720 by 1280 pixel window.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Clicks the first ImageButton child, which is taken to be the navigation button; without a
     * navigation icon there is none, and the test fails with an AssertionError.
     */
    public static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }
}
