// Stand-in for AdMob's InterstitialAd (obfuscated name i): no ad ever loads.
package c.c.b.c.a;

import android.content.Context;

import com.google.android.gms.internal.ads.zzxt;

public class i {
    public final zzxt a = new zzxt();

    public i(Context context) {
    }

    public boolean a() {
        return false;
    }

    public void a(b_2 listener) {
    }
}
