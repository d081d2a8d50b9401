/*
 * Selects the yearly plan on PixArtPremiumActivity. It clears any earlier plan highlight, sets
 * selectedSku to plan_yearly (read later by PremiumPurchaseClick) and restyles the yearly button,
 * icon and texts as selected. It also shows the trial label and, once the inventory has loaded, a
 * price line built from the yearly SKU.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

public final class YearlyPlanSelectClick implements View.OnClickListener {
    public final PixArtPremiumActivity activity;

    public YearlyPlanSelectClick(PixArtPremiumActivity pixArtPremiumActivity) {
        this.activity = pixArtPremiumActivity;
    }

    @Override 
    public final void onClick(View view) {
        PixArtPremiumActivity pixArtPremiumActivity = this.activity;
        // The reset has to come first, or the other plans' highlight would remain next to the
        // yearly one.
        pixArtPremiumActivity.resetPlanSelection();
        pixArtPremiumActivity.selectedSku = "plan_yearly";
        pixArtPremiumActivity.yearlyPlanButton.setBackgroundResource(R.drawable.custom_premium_select_bg);
        pixArtPremiumActivity.yearlyPlanIcon.setBackgroundResource(R.drawable.custom_select_plan);
        pixArtPremiumActivity.yearlyPlanIcon.setImageResource(R.drawable.ic_save);
        // The three yearly texts are turned black to mark the selection.
        pixArtPremiumActivity.yearlyPlanLabel.setTextColor(pixArtPremiumActivity.getResources().getColor(R.color.colorBlack));
        pixArtPremiumActivity.yearlyPlanPerMonth.setTextColor(pixArtPremiumActivity.getResources().getColor(R.color.colorBlack));
        pixArtPremiumActivity.yearlyPlanPrice.setTextColor(pixArtPremiumActivity.getResources().getColor(R.color.colorBlack));
        // The trial label is set even before prices are known.
        pixArtPremiumActivity.selectedPlanTime.setText(pixArtPremiumActivity.getResources().getString(R.string.start_3_days_free_trial));
        // Before the inventory has loaded there are no products yet: the plan is selected, no price.
        for (int i = 0; PixArtPremiumActivity.subscriptionProduct != null && i < PixArtPremiumActivity.subscriptionProduct.getSkus().size(); i++) {
            if (PixArtPremiumActivity.subscriptionProduct.getSkus().get(i).id.code.equalsIgnoreCase("sub_yearly_1199")) {
                // Takes the currency symbol of the formatted price and the amount divided by
                // 1,000,000, truncated. Example: "$11.99" with amount 11990000 gives "$11 /Yearly
                // after trial ends".
                pixArtPremiumActivity.selectedPlanPrice.setText(PixArtPremiumActivity.currencySymbol(PixArtPremiumActivity.subscriptionProduct.getSkus().get(i).price) + ((int) (((float) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i).detailedPrice.amount) / 1000000.0f)) + " /Yearly after trial ends");
            }
        }
    }
}
