// Stand-in for AdMob's AdListener (obfuscated name b_2): no callback ever fires, as no ad ever loads.
package c.c.b.c.a;

public abstract class b_2 {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
