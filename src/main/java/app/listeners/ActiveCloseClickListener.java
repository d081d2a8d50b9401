/*
 * Closes the active-premium screen when its view is tapped by finishing the held activity. It
 * keeps no other state.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.ActivePremiumActivity;

/**
 * Close button of the active-premium screen: finishes it.
 */
public final class ActiveCloseClickListener implements View.OnClickListener {
    public final ActivePremiumActivity activity;

    public ActiveCloseClickListener(ActivePremiumActivity activePremiumActivity) {
        this.activity = activePremiumActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
