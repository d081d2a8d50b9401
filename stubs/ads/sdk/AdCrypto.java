// Stand-in for the ad network SDK's string decoder: it decodes nothing (no key here), so the splash's
// ad-config request goes to no server and ends in its error path.
package ads.sdk;

public class AdCrypto {
    public static String decrypt(String hex) throws Exception {
        return "";
    }
}
