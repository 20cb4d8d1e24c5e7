// Stand-in for AdMob's internal wrapper of a native ad load listener: the listener is never called.
package com.google.android.gms.internal.ads;

import c.c.b.c.a.r.l;

public class zzaer {
    public zzaer(l.b_2 listener) {
    }
}
