package app.ads.config;

/**
 * AdMob settings shared by the screens; admobEnabled stays false until the ad service sets them.
 */
public class AdConfig {
    public static boolean admobEnabled;
    public static String admobAppId;
    public static String admobNativeId;
    public static String admobInterstitialId;
}
