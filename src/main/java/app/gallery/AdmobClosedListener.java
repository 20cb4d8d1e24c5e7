/*
 * Relays AdMob interstitial events back to the bucket adapter. When the ad shown by a row tap
 * closes, it opens the video list for the bucket the adapter recorded and starts loading the next
 * ad.
 */
package app.gallery;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.mirito.MyVideoInputGallery.VideoActivity;

public class AdmobClosedListener extends AdListener {
    public final BucketAdapter adapter;

    public AdmobClosedListener(BucketAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded() {}

    @Override
    public void onAdClosed() {
        Intent intent = new Intent(adapter.activity, VideoActivity.class);
        // selectedPosition was set by the row click before show(), so this opens the tapped
        // bucket.
        intent.putExtra("bucketName", adapter.buckets.get(adapter.selectedPosition).name);
        intent.putExtra("fullscreenmode", adapter.activity.fullscreenMode);
        adapter.activity.startActivity(intent);
        // Requires adapter.admobAd to be non-null; this prepares a new ad for the next tap.
        adapter.loadAdmobAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }
}
