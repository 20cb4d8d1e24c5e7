/*
 * Lazily created singleton over a private preferences file named videosettings. It holds the key
 * names and one shared editor; getters read live values with their defaults, and callers write
 * through the editor and commit.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {
	/**
	 * Set on the first getInstance call; later calls return it and ignore their context.
	 */
	public static SettingsPrefs instance;

    public String multipleViewKey;

    public String backgroundPlayingPopupKey;

    public String subtitleKey;
    public String checkInternalSubtitleKey;
    public String internalSubtitleKey;
    public String showInternalSubtitleInDeviceKey;
    public String limitPopupKey;
    public String preferencesName;
    public SharedPreferences preferences;
    /**
     * One editor is made in the constructor and reused for every write, so each put must be
     * followed by commit or apply to reach the file.
     */
    public SharedPreferences.Editor editor;

	public SettingsPrefs(Context context) {

        subtitleKey="Subtitle";

        checkInternalSubtitleKey="CheckInternalSubtitle";

        internalSubtitleKey="InternalSubtitle";

        limitPopupKey="LimitPopup";

        showInternalSubtitleInDeviceKey="ShowInternalSubtitleInDevice";

        preferencesName = "videosettings";

        multipleViewKey= "multipleview";
        backgroundPlayingPopupKey= "backgroundplayingPopop";

		preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static SettingsPrefs getInstance(Context context)
    {
		if (instance == null)
        {
            instance = new SettingsPrefs(context);
        }

        return instance;
	}

	/**
	 * Each getter reads the file on every call, so a committed change shows at once. Unset keys
	 * default to true for multiple view, limit popup and background popup, and to false for both
	 * subtitle flags.
	 */
	public  boolean isMultipleViewEnabled()
    {
        return preferences.getBoolean(multipleViewKey, true);
    }

    public boolean isLimitPopupEnabled() {
        return preferences.getBoolean(limitPopupKey, true);
    }

	public  boolean isSubtitleEnabled()
    {
		return preferences.getBoolean(subtitleKey, false);
	}

	public boolean isBackgroundPlayingPopupEnabled()
    {
        return preferences.getBoolean(backgroundPlayingPopupKey, true);
    }
	public boolean isInternalSubtitleEnabled()
    {
        return preferences.getBoolean(internalSubtitleKey, false);
    }
}
