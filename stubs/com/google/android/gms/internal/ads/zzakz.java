// Stand-in for AdMob's internal mediation adapter creator: carries nothing.
package com.google.android.gms.internal.ads;

public class zzakz {
}
