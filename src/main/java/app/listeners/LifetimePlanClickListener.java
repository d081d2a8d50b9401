/*
 * Selects the lifetime plan on the premium screen. It resets the plan selection, records
 * "plan_lifetime" as the selected SKU, highlights the lifetime button and icon, and shows the
 * lifetime price with a " /Lifetime" suffix.
 */
package app.listeners;

import android.view.View;

import org.solovyev.android.checkout.Sku;
import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

public final class LifetimePlanClickListener implements View.OnClickListener {
    public final PixArtPremiumActivity activity;

    public LifetimePlanClickListener(PixArtPremiumActivity premiumActivity2) {
        this.activity = premiumActivity2;
    }

    @Override
    public final void onClick(View view) {
        // The reset runs first, so the lifetime styling set below is not overwritten by it.
        activity.resetPlanSelection();
        activity.selectedSku = "plan_lifetime";
        activity.lifetimePlanButton.setBackgroundResource(R.drawable.custom_premium_select_bg);
        activity.lifetimePlanIcon.setBackgroundResource(R.drawable.custom_select_plan);
        activity.lifetimePlanIcon.setImageResource(R.drawable.ic_save);
        activity.lifetimePlanLabel.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        activity.lifetimePlanPrice.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        // The action label is set to the get-started text whether or not a price is found below.
        activity.selectedPlanTime.setText(activity.getResources().getString(R.string.get_started));
        // Reads the static lifetimeProduct that the inventory callback sets (none before it has loaded).
        for (int i = 0; PixArtPremiumActivity.lifetimeProduct != null && i < PixArtPremiumActivity.lifetimeProduct.getSkus().size(); i++) {
            // The match ignores case. If no SKU matches, selectedPlanPrice keeps its earlier text.
            // If several match, the last one's text stays.
            if (((Sku) PixArtPremiumActivity.lifetimeProduct.getSkus().get(i)).id.code.equalsIgnoreCase("prod_lifetime_1499")) {
                // The amount is in micro-units and truncated, e.g. 14990000 becomes 14 and is
                // shown after the currency symbol as "14 /Lifetime".
                int amount = (int) (((Sku) PixArtPremiumActivity.lifetimeProduct.getSkus().get(i)).detailedPrice.amount / 1E06F);
                activity.selectedPlanPrice.setText(PixArtPremiumActivity.currencySymbol(((Sku) PixArtPremiumActivity.lifetimeProduct.getSkus().get(i)).price) + amount + " /Lifetime");
            }
        }
    }
}
