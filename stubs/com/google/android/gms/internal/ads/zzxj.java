// Stand-in for AdMob's internal ad request data: carries nothing.
package com.google.android.gms.internal.ads;

public class zzxj {
}
