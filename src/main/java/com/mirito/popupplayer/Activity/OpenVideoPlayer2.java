/*
 * Starts the VideoPlayer2 service and closes at once without showing any UI. It starts only when
 * playState is 300, and sets it to 400 first, so another launch while it is 400 starts nothing.
 */
package com.mirito.popupplayer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer2;

public class OpenVideoPlayer2 extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (VideoPlayer2.playState == 300) {
            VideoPlayer2.playState = 400;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, VideoPlayer2.class));
            } else {
                startService(new Intent(this, VideoPlayer2.class));
            }
        }
        finish();
    }
}
