// Stand-in for the ad network SDK: Retry on the no-internet dialog; once online the splash goes on as
// after a failed ad-config request (there is no ad server).
package ads.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.pesonal.adsdk.ADS_SplashActivity;

public class RetryClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;
    private final AdCallback callback;

    public RetryClickListener(Activity activity, Dialog dialog, AdCallback callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        ADS_SplashActivity splash = (ADS_SplashActivity) activity;
        if (splash.isNetworkConnected()) {
            splash.isOnline = true;
            dialog.dismiss();
            callback.onError();
        }
    }
}
