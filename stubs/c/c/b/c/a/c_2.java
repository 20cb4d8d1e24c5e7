// Stand-in for AdMob's AdLoader (obfuscated name c_2): a load request does nothing.
package c.c.b.c.a;

import android.content.Context;

import com.google.android.gms.internal.ads.zzvm;

public class c_2 {
    public c_2(Context context, zzvm loader) {
    }

    public void a(d_2 request) {
    }
}
