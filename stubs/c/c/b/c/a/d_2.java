// Stand-in for AdMob's AdRequest (obfuscated name d_2) and its builder a: the request carries nothing.
package c.c.b.c.a;

import com.google.android.gms.internal.ads.zzxj;
import com.google.android.gms.internal.ads.zzxm;

public class d_2 {
    public final zzxj a = new zzxj();

    public static class a {
        public final zzxm a = new zzxm();

        public d_2 a() {
            return new d_2();
        }
    }
}
