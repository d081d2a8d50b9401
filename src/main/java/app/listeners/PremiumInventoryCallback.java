/*
 * Callback from the checkout library's inventory load for PixArtPremiumActivity. It stores the
 * subs and inapp products in the activity's static fields, which PremiumPurchaseClick and
 * YearlyPlanSelectClick read later. It then sets is_premium in preferences to whether the monthly
 * or yearly subscription or the lifetime product is purchased. When any of those is owned, it
 * shows a non-cancelable success dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;

import app.utils.PrefsManager;

import org.solovyev.android.checkout.Inventory;
import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.Objects;

public final class PremiumInventoryCallback implements Inventory.Callback {
    public final PixArtPremiumActivity activity;

    public PremiumInventoryCallback(PixArtPremiumActivity pixArtPremiumActivity) {
        this.activity = pixArtPremiumActivity;
    }

    @Override // com.aldavik.pixart.Billing.Inventory.Callback
    public final void onLoaded(Inventory.Products products) {
        PixArtPremiumActivity pixArtPremiumActivity = this.activity;
        Objects.requireNonNull(pixArtPremiumActivity);
        // These static fields stay null until this callback runs; the purchase and plan-selection
        // handlers check for that.
        PixArtPremiumActivity.subscriptionProduct = products.get("subs");
        PixArtPremiumActivity.lifetimeProduct = products.get("inapp");
        PrefsManager prefsManager = pixArtPremiumActivity.preferences;
        boolean z = true;
        // The flag stays true if any one of the three SKU codes is purchased and becomes false
        // only when none is; a lost purchase therefore clears a stored true value.
        if (!PixArtPremiumActivity.subscriptionProduct.isPurchased("sub_monthly_199") && !PixArtPremiumActivity.subscriptionProduct.isPurchased("sub_yearly_1199") && !PixArtPremiumActivity.lifetimeProduct.isPurchased("prod_lifetime_1499")) {
            z = false;
        }
        // The preference is written before the success dialog is shown, so it is saved even if the
        // dialog is never closed.
        prefsManager.editor.putBoolean("is_premium", z);
        prefsManager.editor.commit();
        if (PixArtPremiumActivity.subscriptionProduct.isPurchased("sub_monthly_199") || PixArtPremiumActivity.subscriptionProduct.isPurchased("sub_yearly_1199") || PixArtPremiumActivity.lifetimeProduct.isPurchased("prod_lifetime_1499")) {
            Dialog dialog = new Dialog(pixArtPremiumActivity);
            dialog.setCancelable(false);
            try {
                // requestWindowFeature has to come before setContentView; any exception it throws
                // is only logged so the dialog still shows.
                dialog.requestWindowFeature(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_premium_success);
            // The dialog can't be cancelled, so tvDiscard is its only way out.
            dialog.findViewById(R.id.tvDiscard).setOnClickListener(new PremiumDismissClickListener2(pixArtPremiumActivity, dialog));
            dialog.show();
        }
    }
}
