/*
 * Handles the premium dialog's close button: it dismisses the dialog, then finishes the premium
 * activity.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.aldavik.pixart.activities.PixArtPremiumActivity;

public final class PremiumDismissClickListener implements View.OnClickListener {
    public final PixArtPremiumActivity activity;
    public final Dialog dialog;

    public PremiumDismissClickListener(PixArtPremiumActivity premiumActivity2, Dialog dialog2) {
        this.activity = premiumActivity2;
        this.dialog = dialog2;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
