// Stand-in for the ad network SDK: continue after the ad of AdManager.showAd.
package app.creation.callbacks;

public interface ActionCallback {
    void onAction();
}
