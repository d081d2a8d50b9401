// Stand-in for the ad network SDK: continue after an interstitial. onContinue is called by
// AdManager.showInterstitialAd, onAction by AdManager.showInterstitial; each caller overrides its own.
package app.callbacks;

public interface ActionCallback {
    default void onContinue() {
    }

    default void onAction() {
    }
}
