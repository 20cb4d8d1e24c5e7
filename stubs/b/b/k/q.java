// Stand-in for AdMob's start-up call and argument check, under the obfuscated name q the code calls: starts nothing.
package b.b.k;

import android.content.Context;

public class q {
    public static void b(Context context, String appId) {
    }

    public static void b(Object reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
    }
}
