/*
 * Starts a purchase for the plan selected on PixArtPremiumActivity. selectedSku holds a plan key,
 * plan_monthly, plan_yearly or plan_lifetime, which is mapped to a SKU code. That code is searched
 * for in the subscription or lifetime product stored by PremiumInventoryCallback. The Sku found is
 * passed to checkout.startPurchaseFlow along with a listener chosen per plan. With no plan
 * selected the user gets a toast, and before the inventory has loaded a click does nothing.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import org.solovyev.android.checkout.Sku;
import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

public final class PremiumPurchaseClick implements View.OnClickListener {
    public final PixArtPremiumActivity activity;

    public PremiumPurchaseClick(PixArtPremiumActivity pixArtPremiumActivity) {
        this.activity = pixArtPremiumActivity;
    }

    @Override 
    public final void onClick(View view) {
        PixArtPremiumActivity pixArtPremiumActivity = this.activity;
        // selectedSku is null until a plan-select handler sets it, for example
        // YearlyPlanSelectClick setting plan_yearly.
        if (pixArtPremiumActivity.selectedSku != null) {
            // One counter serves all three searches; only one branch runs per click, so it always
            // starts at 0.
            int i = 0;
            // The plan key is matched case-insensitively.
            if (pixArtPremiumActivity.selectedSku.equalsIgnoreCase("plan_monthly")) {
                // A null product means the inventory hasn't loaded yet; the click is then silently
                // ignored.
                if (PixArtPremiumActivity.subscriptionProduct != null) {
                    Sku sku = null;
                    // Linear search through the product's SKUs for a case-insensitive match on the
                    // code, stopping at the first hit. Example: if sub_monthly_199 is at index 2,
                    // indexes 0 and 1 are skipped and index 2 is taken.
                    while (true) {
                        if (i >= PixArtPremiumActivity.subscriptionProduct.getSkus().size()) {
                            break;
                        } else if (PixArtPremiumActivity.subscriptionProduct.getSkus().get(i).id.code.equalsIgnoreCase("sub_monthly_199")) {
                            sku = PixArtPremiumActivity.subscriptionProduct.getSkus().get(i);
                            break;
                        } else {
                            i++;
                        }
                    }
                    // A loaded product that lacks the expected code gives a "something wrong"
                    // toast instead of a purchase.
                    if (sku != null) {
                        pixArtPremiumActivity.checkout.startPurchaseFlow(sku, null, new PremiumBillingListener(pixArtPremiumActivity));
                    } else {
                        Toast.makeText(pixArtPremiumActivity, pixArtPremiumActivity.getString(R.string.something_wrong), 0).show();
                    }
                }
            } else if (pixArtPremiumActivity.selectedSku.equalsIgnoreCase("plan_yearly")) {
                if (PixArtPremiumActivity.subscriptionProduct != null) {
                    Sku sku2 = null;
                    while (true) {
                        if (i >= PixArtPremiumActivity.subscriptionProduct.getSkus().size()) {
                            break;
                        } else if (PixArtPremiumActivity.subscriptionProduct.getSkus().get(i).id.code.equalsIgnoreCase("sub_yearly_1199")) {
                            sku2 = PixArtPremiumActivity.subscriptionProduct.getSkus().get(i);
                            break;
                        } else {
                            i++;
                        }
                    }
                    if (sku2 != null) {
                        // The yearly purchase is started with a PremiumRestoreListener.
                        pixArtPremiumActivity.checkout.startPurchaseFlow(sku2, null, new PremiumRestoreListener(pixArtPremiumActivity));
                    } else {
                        Toast.makeText(pixArtPremiumActivity, pixArtPremiumActivity.getString(R.string.something_wrong), 0).show();
                    }
                }
            } else if (pixArtPremiumActivity.selectedSku.equalsIgnoreCase("plan_lifetime") && PixArtPremiumActivity.lifetimeProduct != null) {
                Sku sku3 = null;
                while (true) {
                    if (i >= PixArtPremiumActivity.lifetimeProduct.getSkus().size()) {
                        break;
                    } else if (PixArtPremiumActivity.lifetimeProduct.getSkus().get(i).id.code.equalsIgnoreCase("prod_lifetime_1499")) {
                        sku3 = PixArtPremiumActivity.lifetimeProduct.getSkus().get(i);
                        break;
                    } else {
                        i++;
                    }
                }
                if (sku3 != null) {
                    // The lifetime purchase reports to PremiumPurchaseListener.
                    pixArtPremiumActivity.checkout.startPurchaseFlow(sku3, null, new PremiumPurchaseListener(pixArtPremiumActivity));
                } else {
                    Toast.makeText(pixArtPremiumActivity, pixArtPremiumActivity.getString(R.string.something_wrong), 0).show();
                }
            }
        } else {
            // Toast duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(pixArtPremiumActivity, pixArtPremiumActivity.getString(R.string.select_premium_plan), 0).show();
        }
    }
}
