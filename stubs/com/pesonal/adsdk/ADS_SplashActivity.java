// Stand-in for the ad network SDK's splash base class (com.pesonal.adsdk): keeps the fields and checks the
// app's splash reads; it loads no ads.
package com.pesonal.adsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class ADS_SplashActivity extends AppCompatActivity {
    public boolean needInternet = true;
    public boolean isOnline = true;
    public Handler retryHandler;
    public Runnable retryRunnable;
    public String apiUrl = "";

    public boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int getCurrentVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
