/*
 * Selects the monthly plan on the premium screen. It clears the previous selection, highlights the
 * monthly button, icon and texts, and sets the free-trial label. When the subscription inventory
 * is loaded, it also shows the monthly price.
 */
package app.listeners;

import android.view.View;

import org.solovyev.android.checkout.Sku;
import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

public final class PremiumMonthlyPlanClickListener implements View.OnClickListener {
    public final PixArtPremiumActivity activity;

    public PremiumMonthlyPlanClickListener(PixArtPremiumActivity premiumActivity) {
        this.activity = premiumActivity;
    }

    public final void onClick(View view) {
        PixArtPremiumActivity premiumActivity = this.activity;
        // Reset runs before the monthly styling, so the highlight applied below is the last one
        // set. selectedSku gets the plan key, while the price lookup matches the SKU code
        // sub_monthly_199.
        premiumActivity.resetPlanSelection();
        premiumActivity.selectedSku = "plan_monthly";
        premiumActivity.monthlyPlanButton.setBackgroundResource(R.drawable.custom_premium_select_bg);
        premiumActivity.monthlyPlanIcon.setBackgroundResource(R.drawable.custom_select_plan);
        premiumActivity.monthlyPlanIcon.setImageResource(R.drawable.ic_save);
        premiumActivity.monthlyPlanLabel.setTextColor(premiumActivity.getResources().getColor(R.color.colorBlack));
        premiumActivity.monthlyPlanPrice.setTextColor(premiumActivity.getResources().getColor(R.color.colorBlack));
        premiumActivity.selectedPlanTime.setText(premiumActivity.getResources().getString(R.string.start_3_days_free_trial));
        // Before the inventory has loaded there are no products yet: the plan is selected, no price.
        for (int i = 0; PixArtPremiumActivity.subscriptionProduct != null && i < PixArtPremiumActivity.subscriptionProduct.getSkus().size(); i++) {
            // Codes are compared ignoring case, and the loop does not stop at a match, so if
            // several SKUs match, the last one sets the text.
            if (((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).id.code.equalsIgnoreCase("sub_monthly_199")) {
                // The amount is in millionths of the currency unit and the cast truncates: 2990000
                // becomes 2.99f and then 2, never rounded up to 3.
                int amount = (int) (((float) ((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).detailedPrice.amount) / 1000000.0f);
                // The currency symbol of the formatted price is kept, e.g. "$2.49" gives "$2
                // /Monthly after trial ends". With no matching SKU, the text stays unchanged.
                premiumActivity.selectedPlanPrice.setText(PixArtPremiumActivity.currencySymbol(((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).price) + amount
                        + " /Monthly after trial ends");
            }
        }
    }
}
