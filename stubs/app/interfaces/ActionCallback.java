// Stand-in for the ad network SDK: continue after the interstitial of AdManager.showInterstitialAd.
package app.interfaces;

public interface ActionCallback {
    void onSelectionConfirmed();
}
