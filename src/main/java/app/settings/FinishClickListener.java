/*
 * Click listener that finishes the SettingActivity given to its constructor, closing that screen
 * whenever the view it is set on is clicked.
 */
package app.settings;

import android.view.View;

import com.mirito.popupplayer.setting.SettingActivity;

public class FinishClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public FinishClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
