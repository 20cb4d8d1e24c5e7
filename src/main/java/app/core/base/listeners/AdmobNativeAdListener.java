/*
 * Connects the AdMob native-ad loader to the home screen. The loader calls onUnifiedNativeAdLoaded
 * once an ad arrives, and the listener uses the MainActivity it was given to find the views and
 * fill them.
 */
package app.core.base.listeners;

import android.view.View;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mirito.popupplayer.Activity.MainActivity;
import com.mirito.popupplayer.R;

/**
 * On load, reveals card_admobsmallnative and binds the ad to its template with default styles.
 */
public class AdmobNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final MainActivity activity;

    public AdmobNativeAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // The card only becomes visible here, when an ad has arrived. AdsTest expects
        // card_admobsmallnative to stay GONE when no ad loads.
        activity.findViewById(R.id.card_admobsmallnative).setVisibility(View.VISIBLE);
        TemplateView template = activity.findViewById(R.id.admobsmallnative);
        template.setStyles(new NativeTemplateStyle());
        template.setNativeAd(unifiedNativeAd);
    }
}
