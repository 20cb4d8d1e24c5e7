package app.ads.config;

/**
 * One ad config entry: adNetwork is "admob" or "fb", and the ids name the Facebook placements.
 */
public class AdSetting {
    public String adNetwork;
    public String fbNativeBannerId;
    public String fbInterstitialId;
    public String fbNativeId;
}
