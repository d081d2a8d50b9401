package app.listeners;

import android.view.View;

import com.aldavik.pixart.Billing.Sku;
import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

/**
 * Selects the lifetime plan on the premium screen and shows its price as the total due.
 */
public final class LifetimePlanClickListener implements View.OnClickListener {
    public final PixArtPremiumActivity activity;

    public LifetimePlanClickListener(PixArtPremiumActivity premiumActivity2) {
        this.activity = premiumActivity2;
    }

    @Override
    public final void onClick(View view) {
        // Resets the plan selection first, so only this plan ends up highlighted.
        activity.resetPlanSelection();
        activity.selectedPlan = "plan_lifetime";
        activity.lifetimePlanLayout.setBackgroundResource(R.drawable.custom_premium_select_bg);
        activity.lifetimePlanIcon.setBackgroundResource(R.drawable.custom_select_plan);
        activity.lifetimePlanIcon.setImageResource(R.drawable.ic_save);
        activity.lifetimePlanTitle.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        activity.lifetimePriceText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        activity.continueButton.setText(activity.getResources().getString(R.string.get_started));
        // Reads the static inappProduct that the inventory callback sets.
        for (int i = 0; i < PixArtPremiumActivity.inappProduct.getSkus().size(); i++) {
            if (((Sku) PixArtPremiumActivity.inappProduct.getSkus().get(i)).id.code.equalsIgnoreCase("prod_lifetime_1499")) {
                // The amount is in micro-units and truncated, e.g. 14990000 becomes 14 and is
                // shown after the first price character as "14 /Lifetime".
                int amount = (int) (((Sku) PixArtPremiumActivity.inappProduct.getSkus().get(i)).detailedPrice.amount / 1E06F);
                activity.totalDueText.setText(((Sku) PixArtPremiumActivity.inappProduct.getSkus().get(i)).price.substring(0, 1) + amount + " /Lifetime");
            }
        }
    }
}
