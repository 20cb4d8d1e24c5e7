// Stand-in for AdMob's internal native ad loader: loads nothing.
package com.google.android.gms.internal.ads;

public class zzvm {
}
