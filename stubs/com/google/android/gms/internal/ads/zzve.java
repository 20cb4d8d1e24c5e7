// Stand-in for AdMob's internal client entry point: hands out a native ad loader builder that loads nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class zzve {
    public static zzve zzov() {
        return new zzve();
    }

    public zzvn zzb(Context context, String adUnitId, zzakz adapterCreator) {
        return new zzvn();
    }
}
