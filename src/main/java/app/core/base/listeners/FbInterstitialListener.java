package app.core.base.listeners;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.mirito.popupplayer.Activity.MainActivity;

/**
 * Facebook interstitial callbacks; only dismissal does anything.
 */
public class FbInterstitialListener implements InterstitialAdListener {
    public final MainActivity activity;

    public FbInterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the settings that the tap showed this ad for, then loads a new ad for the next tap.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        activity.openSettings();
        activity.interstitialAd.loadAd();
    }

    @Override
    public void onError(Ad ad, AdError adError) {}

    @Override
    public void onAdLoaded(Ad ad) {}

    @Override
    public void onAdClicked(Ad ad) {}

    @Override
    public void onLoggingImpression(Ad ad) {}

    @Override
    public void onInterstitialDisplayed(Ad ad) {}
}
