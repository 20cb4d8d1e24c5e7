package app.core.base.listeners;

import com.google.android.gms.ads.AdListener;
import com.mirito.popupplayer.Activity.MainActivity;

public class AdmobInterstitialListener extends AdListener {
    public final MainActivity activity;

    public AdmobInterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The settings tap showed this ad instead of opening settings, so settings open once it
     * closes. The next interstitial is requested for the following tap.
     */
    @Override
    public void onAdClosed() {
        activity.openSettings();
        activity.loadAdmobInterstitial();
    }
}
