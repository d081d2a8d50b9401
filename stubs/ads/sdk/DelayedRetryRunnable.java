// Stand-in for the ad network SDK: a second later, shows the no-internet dialog if still offline.
package ads.sdk;

import android.app.Activity;
import android.app.Dialog;

import com.pesonal.adsdk.ADS_SplashActivity;

public class DelayedRetryRunnable implements Runnable {
    private final Activity activity;
    private final Dialog dialog;

    public DelayedRetryRunnable(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ADS_SplashActivity splash = (ADS_SplashActivity) activity;
        if (splash.needInternet && !splash.isNetworkConnected() && !activity.isFinishing() && !dialog.isShowing()) {
            splash.isOnline = false;
            dialog.show();
        }
    }
}
