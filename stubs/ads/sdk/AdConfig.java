// Stand-in for the ad network SDK's ad config (the one AdConfig of the app): there is no ad server, so
// fetchConfig loads nothing and every placement key is a plain name.
package ads.sdk;

import android.app.Activity;
import android.content.SharedPreferences;

public class AdConfig {
    public static SharedPreferences prefs;
    public static String placement = "placement";
    public static String interstitialAd = "interstitial";
    public static String adSettings = "ad_settings";
    public static String detailsLinkUrl = null;
    private static final AdConfig instance = new AdConfig();

    public static AdConfig getInstance(Activity activity) {
        return instance;
    }

    public void fetchConfig() {
    }
}
