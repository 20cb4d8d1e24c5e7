/*
 * Starts the VideoPlayer1 service and closes at once without showing any UI. It starts only when
 * savedState is 100, and sets it to 200 first, so a second launch while it is 200 starts nothing.
 */
package com.mirito.popupplayer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.mirito.popupplayer.videoPlayerWindows.VideoPlayer1;

public class OpenVideoPlayer1 extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (VideoPlayer1.savedState == 100) {
            VideoPlayer1.savedState = 200;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, VideoPlayer1.class));
            } else {
                startService(new Intent(this, VideoPlayer1.class));
            }
        }
        finish();
    }
}
