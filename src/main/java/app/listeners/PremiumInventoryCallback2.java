/*
 * Handles the Checkout inventory load for the premium screen. It stores the subscription and
 * in-app products in static fields that other listeners read. The premium flag in preferences is
 * set from the three purchase ids. The monthly, yearly and lifetime price labels are filled from
 * the matching SKUs.
 */
package app.listeners;

import app.utils.PrefsManager;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Sku;
import com.aldavik.pixart.activities.PixArtPremiumActivity;

public final class PremiumInventoryCallback2 implements Inventory.Callback {
    public final PixArtPremiumActivity activity;

    public PremiumInventoryCallback2(PixArtPremiumActivity premiumActivity2) {
        this.activity = premiumActivity2;
    }

    @Override
    public final void onLoaded(Inventory.Products products) {
        // "subs" and "inapp" are the product types. If the lifetime product is still null,
        // LifetimePlanClickListener finds no price until this callback has run.
        PixArtPremiumActivity.subscriptionProduct = products.get("subs");
        PixArtPremiumActivity.lifetimeProduct = products.get("inapp");
        PrefsManager preferences = activity.preferences;
        // Premium is true when any one of the two subscriptions or the lifetime product is
        // purchased. It is written as false otherwise.
        boolean premium = PixArtPremiumActivity.subscriptionProduct.isPurchased("sub_monthly_199")
                || PixArtPremiumActivity.subscriptionProduct.isPurchased("sub_yearly_1199")
                || PixArtPremiumActivity.lifetimeProduct.isPurchased("prod_lifetime_1499");
        preferences.editor.putBoolean("is_premium", premium);
        // commit() writes the flag synchronously, and its boolean result is not checked.
        preferences.editor.commit();
        // Prices are shown as the currency symbol of the formatted price (all of it, not only its
        // first character, so "US$" or "Rs" stay whole) plus whole units
        for (int i = 0; i < PixArtPremiumActivity.subscriptionProduct.getSkus().size(); i++) {
            if (((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).id.code.equalsIgnoreCase("sub_monthly_199")) {
                // Micro-units are divided by one million and truncated, so 1990000 shows as 1.
                int amount = (int) (((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).detailedPrice.amount / 1E06F);
                activity.monthlyPlanPrice.setText(PixArtPremiumActivity.currencySymbol(((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).price) + amount);
            } else if (((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).id.code.equalsIgnoreCase("sub_yearly_1199")) {
                int amount = (int) (((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).detailedPrice.amount / 1E06F);
                activity.yearlyPlanPrice.setText(PixArtPremiumActivity.currencySymbol(((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).price) + amount);
                // The amount is truncated before doubling, so 11990000 gives 11 and then 22.
                int fullAmount = (int) (((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).detailedPrice.amount / 1E06F) * 2;
                activity.realPrice.setText(PixArtPremiumActivity.currencySymbol(((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).price) + fullAmount);
                // Integer division follows truncation. For example, 59990000 gives 59, and 59 / 12
                // gives 4.
                int monthlyAmount = (int) (((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).detailedPrice.amount / 1E06F) / 12;
                // The per-month text is the ISO currency code, a space, the price's currency
                // symbol, the whole monthly amount, then " Per Month".
                activity.yearlyPlanPerMonth.setText(new StringBuilder(((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).detailedPrice.currency + " ")
                        .append(PixArtPremiumActivity.currencySymbol(((Sku) PixArtPremiumActivity.subscriptionProduct.getSkus().get(i)).price)).append(monthlyAmount)
                        .append(" Per Month").toString());
            }
        }
        // Same truncated format as above, with no suffix here. The click listener adds "
        // /Lifetime" on its own label.
        for (int i = 0; i < PixArtPremiumActivity.lifetimeProduct.getSkus().size(); i++) {
            if (((Sku) PixArtPremiumActivity.lifetimeProduct.getSkus().get(i)).id.code.equalsIgnoreCase("prod_lifetime_1499")) {
                int amount = (int) (((Sku) PixArtPremiumActivity.lifetimeProduct.getSkus().get(i)).detailedPrice.amount / 1E06F);
                activity.lifetimePlanPrice.setText(PixArtPremiumActivity.currencySymbol(((Sku) PixArtPremiumActivity.lifetimeProduct.getSkus().get(i)).price) + amount);
            }
        }
    }
}
