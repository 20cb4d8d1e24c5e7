package com.mirito.popupplayer.localad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ads.config.AdSetting;

import com.mirito.popupplayer.Activity.MainActivity;

import java.util.ArrayList;

/**
 * Launcher. The ad configs come from the maker's ad service, which is not part of this app, so the
 * list stays empty unless a caller fills it; the screens then show no ad.
 */
public class Splace_Activity extends Activity {
    public static ArrayList<AdSetting> adConfigs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
