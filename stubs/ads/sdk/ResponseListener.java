// Stand-in for the ad network SDK's reply handler of the ad-config request. With no ad server it is
// not reached; a reply would carry no ad.
package ads.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.android.volley.Response;

import org.json.JSONObject;

public class ResponseListener implements Response.Listener<JSONObject> {
    private final AdCallback callback;

    public ResponseListener(Activity activity, SharedPreferences.Editor editor, Dialog dialog, AdCallback callback,
                            Activity host, int versionCode) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        callback.onNoAd();
    }
}
