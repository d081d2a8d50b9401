// Stand-in for the ad network SDK: continue after the ad of AdManager.showAd.
package com.app.common.callback;

public abstract class ActionCallback {
    public abstract void onComplete();
}
