/*
 * Forwards a click on its view to the premium screen's back handling, so the view behaves like
 * pressing the back key.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PixArtPremiumActivity;

public final class PremiumBackClickListener implements View.OnClickListener {
    public final PixArtPremiumActivity activity;

    public PremiumBackClickListener(PixArtPremiumActivity premiumActivity) {
        this.activity = premiumActivity;
    }

    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
