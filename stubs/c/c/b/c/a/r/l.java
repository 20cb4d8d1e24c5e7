// Stand-in for AdMob's UnifiedNativeAd (obfuscated name l) and its load listener b_2: no ad ever loads.
package c.c.b.c.a.r;

public abstract class l {
    public interface b_2 {
        void a(l nativeAd);
    }
}
