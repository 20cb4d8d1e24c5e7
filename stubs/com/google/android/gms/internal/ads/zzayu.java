// Stand-in for AdMob's internal logger: writes the message to the Android log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzayu {
    public static void zzc(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }

    public static void zzd(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }
}
