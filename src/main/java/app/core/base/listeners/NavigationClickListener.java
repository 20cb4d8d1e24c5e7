/*
 * A click listener bound to one MainActivity. Any click finishes that activity through the final
 * activity field.
 */
package app.core.base.listeners;

import android.view.View;

import com.mirito.popupplayer.Activity.MainActivity;

/**
 * Toolbar navigation: closes the home screen.
 */
public class NavigationClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public NavigationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
