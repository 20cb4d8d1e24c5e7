/*
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into pause and resume calls on a
 * PlayerControlCallback. The caller must assign listener, an inner Listener that reads this
 * watcher's callback, before calling start. stop must be called while that same listener is set.
 * Both methods do nothing while listener is null. callback is read on each broadcast, so it can be
 * set or swapped at any time.
 */
package app.core.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.PlayerControlCallback;

/**
 * Watches the system dialogs being closed: the home key asks the player to pause, the recent
 * apps key asks it to resume.
 */
public class HomeKeyWatcher {
    private final Context context;
    public PlayerControlCallback callback;
    public Listener listener;

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void start() {
        if (listener != null) {
            context.registerReceiver(listener, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public void stop() {
        if (listener != null) {
            // Android throws IllegalArgumentException when asked to unregister a receiver that is
            // not registered, so stop belongs after a matching start.
            context.unregisterReceiver(listener);
        }
    }

    public class Listener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                // A broadcast with no reason extra, or arriving while no callback is set, is
                // dropped. Reasons other than the two below are ignored.
                if (reason != null && callback != null) {
                    if (reason.equals("homekey")) {
                        callback.onPauseRequested();
                    } else if (reason.equals("recentapps")) {
                        callback.onResumeRequested();
                    }
                }
            }
        }
    }
}
