package com.mirito.popupplayer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.mirito.popupplayer.videoPlayerWindows.VideoPlayerFromApp;

public class OpenVideoPlayerFromApp extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the service only from state 9000 and sets 10000 first, so repeat launches do nothing
        // until it returns to 9000. The activity always finishes.
        if (VideoPlayerFromApp.restoreState == 9000) {
            VideoPlayerFromApp.restoreState = 10000;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, VideoPlayerFromApp.class));
            } else {
                startService(new Intent(this, VideoPlayerFromApp.class));
            }
        }
        finish();
    }
}
