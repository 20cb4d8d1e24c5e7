/*
 * Facebook counterpart of AdmobClosedListener. When the interstitial shown by a row tap is
 * dismissed, it opens VideoActivity for the bucket at the adapter's selectedPosition, passes the
 * activity's fullscreen mode, then loads another ad. Every other callback is empty, so a load
 * error leaves fbAd unloaded and later taps open folders directly.
 */
package app.gallery;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.mirito.MyVideoInputGallery.VideoActivity;

public class FacebookDismissListener implements InterstitialAdListener {
    public final BucketAdapter adapter;

    public FacebookDismissListener(BucketAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Intent intent = new Intent(adapter.activity, VideoActivity.class);
        intent.putExtra("bucketName", adapter.buckets.get(adapter.selectedPosition).name);
        intent.putExtra("fullscreenmode", adapter.activity.fullscreenMode);
        adapter.activity.startActivity(intent);
        adapter.fbAd.loadAd();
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
