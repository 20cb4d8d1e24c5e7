// Stand-in for the Facebook Audience Network SDK's NativeAdBase: no ad ever loads, so every getter answers null or false.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    public void setAdListener(NativeAdListener listener) {
    }

    public void loadAd() {
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
