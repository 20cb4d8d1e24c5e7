// Stand-in for AdMob's internal ad request builder data: test device ids are dropped.
package com.google.android.gms.internal.ads;

public class zzxm {
    public void zzcg(String testDeviceId) {
    }
}
