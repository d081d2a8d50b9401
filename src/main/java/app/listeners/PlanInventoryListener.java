/*
 * Shows which premium plan the user owns once the billing inventory loads. It reads the subs and
 * inapp product groups, keeps both on the activity and checks purchases in a fixed order.
 */
package app.listeners;

import com.aldavik.pixart.activities.ActivePremiumActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import org.solovyev.android.checkout.Inventory;

/**
 * Shows the owned plan on the active-premium screen. With none owned the text stays empty.
 */
public final class PlanInventoryListener implements Inventory.Callback {
    public final ActivePremiumActivity activity;

    public PlanInventoryListener(ActivePremiumActivity activePremiumActivity) {
        this.activity = activePremiumActivity;
    }

    @Override
    public final void onLoaded(Inventory.Products products) {
        // Groups are looked up by their billing type name.
        activity.subscriptionProduct = products.get("subs");
        activity.lifetimeProduct = products.get("inapp");
        // The order sets the priority: lifetime beats yearly and yearly beats monthly, so a user
        // owning several plans sees only the first match.
        if (activity.lifetimeProduct.isPurchased("prod_lifetime_1499")) {
            activity.subscriptionText.setText(R.string.plan_lifetime_name);
        } else if (activity.subscriptionProduct.isPurchased("sub_yearly_1199")) {
            activity.subscriptionText.setText(R.string.plan_yearly_name);
        } else if (activity.subscriptionProduct.isPurchased("sub_monthly_199")) {
            activity.subscriptionText.setText(R.string.plan_monthly_name);
        }
    }
}
