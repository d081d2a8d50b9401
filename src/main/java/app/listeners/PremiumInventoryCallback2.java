package app.listeners;

import app.utils.AppPreferences;
import com.aldavik.pixart.Billing.Inventory;
import com.aldavik.pixart.Billing.Sku;
import com.aldavik.pixart.activities.PixArtPremiumActivity;

/**
 * Reads the subscription and one-time products, saves the premium flag, and fills in the price
 * labels on the premium screen.
 */
public final class PremiumInventoryCallback2 implements Inventory.Callback {
    public final PixArtPremiumActivity activity;

    public PremiumInventoryCallback2(PixArtPremiumActivity premiumActivity2) {
        this.activity = premiumActivity2;
    }

    @Override
    public final void onLoaded(Inventory.Products products) {
        // Both products are kept in static fields so other listeners, such as the lifetime plan
        // click, can read them later.
        PixArtPremiumActivity.subsProduct = products.get("subs");
        PixArtPremiumActivity.inappProduct = products.get("inapp");
        AppPreferences preferences = activity.preferences;
        // Any one of the two subscriptions or the lifetime purchase grants premium. The flag is
        // rewritten on every load, so it can also go back to false.
        boolean premium = PixArtPremiumActivity.subsProduct.isPurchased("sub_monthly_199")
                || PixArtPremiumActivity.subsProduct.isPurchased("sub_yearly_1199")
                || PixArtPremiumActivity.inappProduct.isPurchased("prod_lifetime_1499");
        preferences.editor.putBoolean("is_premium", premium);
        // commit() writes synchronously on this thread, unlike apply().
        preferences.editor.commit();
        // Prices are shown as the first character of the formatted price (currency symbol) plus whole units
        for (int i = 0; i < PixArtPremiumActivity.subsProduct.getSkus().size(); i++) {
            if (((Sku) PixArtPremiumActivity.subsProduct.getSkus().get(i)).id.code.equalsIgnoreCase("sub_monthly_199")) {
                // The amount is in micro-units. Dividing by 1E06 and casting drops the fraction,
                // e.g. 12490000 becomes 12.
                int amount = (int) (((Sku) PixArtPremiumActivity.subsProduct.getSkus().get(i)).detailedPrice.amount / 1E06F);
                activity.monthlyPriceText.setText(((Sku) PixArtPremiumActivity.subsProduct.getSkus().get(i)).price.substring(0, 1) + amount);
            } else if (((Sku) PixArtPremiumActivity.subsProduct.getSkus().get(i)).id.code.equalsIgnoreCase("sub_yearly_1199")) {
                int amount = (int) (((Sku) PixArtPremiumActivity.subsProduct.getSkus().get(i)).detailedPrice.amount / 1E06F);
                activity.yearlyPriceText.setText(((Sku) PixArtPremiumActivity.subsProduct.getSkus().get(i)).price.substring(0, 1) + amount);
                // Doubles the already truncated yearly amount, e.g. 11 becomes 22.
                int fullAmount = (int) (((Sku) PixArtPremiumActivity.subsProduct.getSkus().get(i)).detailedPrice.amount / 1E06F) * 2;
                activity.yearlyFullPriceText.setText(((Sku) PixArtPremiumActivity.subsProduct.getSkus().get(i)).price.substring(0, 1) + fullAmount);
                // Integer division truncates again, e.g. a yearly amount of 100 gives 8 per month.
                int monthlyAmount = (int) (((Sku) PixArtPremiumActivity.subsProduct.getSkus().get(i)).detailedPrice.amount / 1E06F) / 12;
                activity.yearlyPerMonthText.setText(new StringBuilder("INR ")
                        .append(((Sku) PixArtPremiumActivity.subsProduct.getSkus().get(i)).price.substring(0, 1)).append(monthlyAmount)
                        .append(" Per Month").toString());
            }
        }
        for (int i = 0; i < PixArtPremiumActivity.inappProduct.getSkus().size(); i++) {
            if (((Sku) PixArtPremiumActivity.inappProduct.getSkus().get(i)).id.code.equalsIgnoreCase("prod_lifetime_1499")) {
                int amount = (int) (((Sku) PixArtPremiumActivity.inappProduct.getSkus().get(i)).detailedPrice.amount / 1E06F);
                activity.lifetimePriceText.setText(((Sku) PixArtPremiumActivity.inappProduct.getSkus().get(i)).price.substring(0, 1) + amount);
            }
        }
    }
}
