/*
 * Starts the VideoPlayer3 service and closes at once without showing any UI. It starts only when
 * serviceState is 500, and sets it to 600 first, so another launch while it is 600 starts nothing.
 */
package com.mirito.popupplayer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer3;

public class OpenVideoPlayer3 extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (VideoPlayer3.serviceState == 500) {
            VideoPlayer3.serviceState = 600;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, VideoPlayer3.class));
            } else {
                startService(new Intent(this, VideoPlayer3.class));
            }
        }
        finish();
    }
}
