// Stand-in for the ad network SDK's manager (the one AppManage of the app): shows no ad; a native ad
// leaves its container empty and shows the "no space" text; the promoted-app list is empty.
package app.ads.manage;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppManage {
    public static String M = "exit";
    public static String N = "next";
    public static String AD_TYPE = "interstitial";
    private static final AppManage instance = new AppManage();

    public static AppManage getInstance(Activity activity) {
        return instance;
    }

    public void showNativeAd(LinearLayout container, TextView noSpaceText) {
        container.removeAllViews();
        noSpaceText.setVisibility(View.VISIBLE);
    }

    public List<TemplateItem> getHotApps() {
        return new ArrayList<>();
    }
}
