/*
 * Routes a click, such as the toolbar back button, to the free-style activity's onBackPressed. The
 * screen then gets the same handling as the system back key.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.FreeStyleActivity;

public final class FreeStyleBackClickListener implements View.OnClickListener {
    public final FreeStyleActivity activity;

    public FreeStyleBackClickListener(FreeStyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
