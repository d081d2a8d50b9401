// Stand-in for the ad network SDK: a failed ad-config request goes on through onError, unless the
// no-internet dialog is waiting for Retry.
package ads.sdk;

import android.app.Activity;
import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorListener implements Response.ErrorListener {
    private final Dialog dialog;
    private final AdCallback callback;

    public ErrorListener(Activity activity, Dialog dialog, AdCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!dialog.isShowing()) {
            callback.onError();
        }
    }
}
