// Stand-in for the ad network SDK: the outcome of the splash's ad-config request.
package ads.sdk;

public interface AdCallback {
    void onRedirect(String url);

    void onNoAd();

    void onUpdateRequired(String url);

    void onError();
}
