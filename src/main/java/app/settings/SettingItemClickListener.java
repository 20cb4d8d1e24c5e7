/*
 * Handles taps on the settings list. Rows 0 to 3 each flip one boolean in the shared SettingsPrefs
 * and commit it at once. The list then gets a fresh adapter built from the activity's titles, so
 * every row redraws with the new values. Any other row only rebuilds the adapter.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import com.mirito.popupplayer.setting.SettingActivity;

public class SettingItemClickListener implements AdapterView.OnItemClickListener {

    public final SettingActivity activity;

    public SettingItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Reads the static SettingActivity.prefs, which must be set before the first tap.
            SettingsPrefs prefs = SettingActivity.prefs;

            if(position==0)
            {
                // The getter's default counts when the key is unset, so a first tap on multiple
                // view, which defaults to true, stores false.
                if (prefs.isMultipleViewEnabled()) {
                    prefs.editor.putBoolean(prefs.multipleViewKey, false).commit();
                }
                else {
                    prefs.editor.putBoolean(prefs.multipleViewKey, true).commit();
                }

            }
            else if(position==1)
            {

                if (prefs.isBackgroundPlayingPopupEnabled()) {
                    prefs.editor.putBoolean(prefs.backgroundPlayingPopupKey, false).commit();
                }
                else {
                    prefs.editor.putBoolean(prefs.backgroundPlayingPopupKey, true).commit();
                }


            }
            else if(position==2)
            {
                if (prefs.isSubtitleEnabled()) {
                    prefs.editor.putBoolean(prefs.subtitleKey, false).commit();
                }
                else {
                    prefs.editor.putBoolean(prefs.subtitleKey, true).commit();
                    // Turning subtitles on also clears the internal subtitle flag when it is set;
                    // turning them off leaves that flag alone.
                    if(prefs.isInternalSubtitleEnabled())
                    {
                        prefs.editor.putBoolean(prefs.internalSubtitleKey, false).commit();


                    }
                }

            }
        else if(position==3)
        {
            if (prefs.isLimitPopupEnabled()) {
                prefs.editor.putBoolean(prefs.limitPopupKey, false).commit();
            }
            else {
                prefs.editor.putBoolean(prefs.limitPopupKey, true).commit();
            }

        }

            // Replacing the adapter makes the list redraw every row from the values just
            // committed.
            activity.adapter =
                    activity.new SettingListAdapter(activity.titles);
            activity.listView.setAdapter(activity.adapter);

    }
}
