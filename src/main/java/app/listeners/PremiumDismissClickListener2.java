/*
 * Marks the user premium, then closes the premium success dialog and the premium activity.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.aldavik.pixart.activities.PixArtPremiumActivity;

import java.util.Objects;

public final class PremiumDismissClickListener2 implements View.OnClickListener {
    public final PixArtPremiumActivity activity;
    public final Dialog dialog;

    public PremiumDismissClickListener2(PixArtPremiumActivity premiumActivity, Dialog successDialog) {
        this.activity = premiumActivity;
        this.dialog = successDialog;
    }

    public final void onClick(View view) {
        PixArtPremiumActivity premiumActivity = this.activity;
        Dialog successDialog = this.dialog;
        Objects.requireNonNull(premiumActivity);
        // The flag is a static field on PixArtPremiumActivity and is set before the dialog is
        // dismissed and the activity finished, so it outlives this instance.
        PixArtPremiumActivity.isPremium = true;
        successDialog.dismiss();
        premiumActivity.finish();
    }
}
