/*
 * Checks whether a premium purchase exists and then shows either a non-cancellable success dialog
 * or the no_active toast.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Toast;

import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.Objects;

public final class PremiumCheckClickListener implements View.OnClickListener {
    public final PixArtPremiumActivity activity;

    public PremiumCheckClickListener(PixArtPremiumActivity premiumActivity) {
        this.activity = premiumActivity;
    }

    public final void onClick(View view) {
        PixArtPremiumActivity premiumActivity = this.activity;
        Objects.requireNonNull(premiumActivity);
        // Both products must be loaded, and then a purchase of any one of sub_monthly_199,
        // sub_yearly_1199 or prod_lifetime_1499 counts. If either product is null, the toast shows
        // even when the other one reports a purchase.
        if (PixArtPremiumActivity.subscriptionProduct != null && PixArtPremiumActivity.lifetimeProduct != null && (PixArtPremiumActivity.subscriptionProduct.isPurchased("sub_monthly_199") || PixArtPremiumActivity.subscriptionProduct.isPurchased("sub_yearly_1199") || PixArtPremiumActivity.lifetimeProduct.isPurchased("prod_lifetime_1499"))) {
            Dialog dialog = new Dialog(premiumActivity);
            dialog.setCancelable(false);
            try {
                dialog.requestWindowFeature(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_premium_success);
            // Because the dialog cannot be cancelled, the tvDiscard listener is its way to close.
            dialog.findViewById(R.id.tvDiscard).setOnClickListener(new PremiumDismissClickListener(premiumActivity, dialog));
            dialog.show();
            return;
        }
        Toast.makeText(premiumActivity, premiumActivity.getString(R.string.no_active), 0).show();
    }
}
