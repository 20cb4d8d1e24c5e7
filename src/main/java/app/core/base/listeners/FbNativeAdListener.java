/*
 * Passes Facebook native-ad callbacks to MainActivity. Only a load of the activity's current
 * nativeAd leads to populateNativeAd. Errors, clicks, impressions and media downloads are ignored.
 */
package app.core.base.listeners;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.mirito.popupplayer.Activity.MainActivity;

public class FbNativeAdListener implements NativeAdListener {
    public final MainActivity activity;

    public FbNativeAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {}

    @Override
    public void onError(Ad ad, AdError adError) {}

    /**
     * Ignores callbacks for any ad other than the activity's current nativeAd.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        // This is an identity check, not equals. A null nativeAd, or a callback for any other Ad
        // object, returns before any view is filled.
        if (activity.nativeAd == null || activity.nativeAd != ad) {
            return;
        }
        activity.populateNativeAd(activity.nativeAd);
    }

    @Override
    public void onAdClicked(Ad ad) {}

    @Override
    public void onLoggingImpression(Ad ad) {}
}
