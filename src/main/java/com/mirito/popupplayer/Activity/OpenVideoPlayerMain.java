package com.mirito.popupplayer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.mirito.popupplayer.videoPlayerWindows.VideoPlayerMain;

public class OpenVideoPlayerMain extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the service only from state 1000 and sets 2000 first, so repeat launches do nothing
        // until it returns to 1000. The activity always finishes.
        if (VideoPlayerMain.launchMode == 1000) {
            VideoPlayerMain.launchMode = 2000;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, VideoPlayerMain.class));
            } else {
                startService(new Intent(this, VideoPlayerMain.class));
            }
        }
        finish();
    }
}
