// Stand-in for AdMob's internal interstitial ad: no ad ever loads or shows.
package com.google.android.gms.internal.ads;

public class zzxt {
    public void setAdUnitId(String adUnitId) {
    }

    public void zza(zzxj request) {
    }

    public void show() {
    }
}
