/*
 * Robolectric tests for the premium screens, which read plan prices and send purchases through a
 * bound billing service. Most tests register FakeBillingService with the shadow application, so a
 * bind to the Play billing component gets this in-process stub, while the tests without billing
 * leave the bind unanswered. Static product caches are cleared before each test so every screen
 * loads its inventory again. Results are checked through view text, toasts, started intents and
 * the is_premium flag in the PixArtPref preferences.
 */
package com.aldavik.pixart.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.aldavik.pixart.TestSupport;
import com.android.vending.billing.IInAppBillingService;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ads.sdk.AdConfig;

/** The premium screens, started as Settings and the editors' pro sheets start them. */
@RunWith(RobolectricTestRunner.class)
public class PixArtPremiumActivityTest {

    /** A Play billing service of the test's own: the three plans priced in rupees, nothing owned, buying unavailable. */
    static class FakeBillingService extends IInAppBillingService.Stub {
        /**
         * Records the SKU of every buy request, in order, so a test can check which plan a button
         * asked to buy.
         */
        final List<String> buyRequests = new ArrayList<>();

        @Override public int isBillingSupported(int api, String pkg, String type) { return 0; }

        /**
         * The price is parsed from the part of each SKU after its last underscore, so a SKU whose
         * suffix is not a number throws NumberFormatException. For example, sub_yearly_1199
         * becomes "Rs. 1199.00" with 1199000000 micros in INR.
         */
        @Override public Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) {
            ArrayList<String> details = new ArrayList<>();
            for (String id : skus.getStringArrayList("ITEM_ID_LIST")) {
                long rupees = Long.parseLong(id.substring(id.lastIndexOf('_') + 1));
                details.add("{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"price\":\"Rs. " + rupees
                        + ".00\",\"price_amount_micros\":" + rupees * 1000000 + ",\"price_currency_code\":\"INR\",\"title\":\"" + id
                        + "\",\"description\":\"\"}");
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override public Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) {
            buyRequests.add(sku);
            Bundle result = new Bundle();
            // The buy response carries no intent, so no purchase can complete and premium stays
            // false.
            result.putInt("RESPONSE_CODE", 3);
            return result;
        }

        /**
         * Three empty lists with RESPONSE_CODE 0 report a successful query that found nothing
         * owned.
         */
        @Override public Bundle getPurchases(int api, String pkg, String type, String token) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
            return result;
        }

        @Override public int consumePurchase(int api, String pkg, String token) { return 0; }
        @Override public int stub(int api, String pkg, String type) { return 0; }
        @Override public Bundle getBuyIntentToReplaceSkus(int api, String pkg, List<String> old, String sku, String type, String payload) { return null; }
        /**
         * Delegates so that a buy request through either call is recorded in buyRequests.
         */
        @Override public Bundle getBuyIntentExtraParams(int api, String pkg, String sku, String type, String payload, Bundle extras) {
            return getBuyIntent(api, pkg, sku, type, payload);
        }
        @Override public Bundle getPurchaseHistory(int api, String pkg, String type, String token, Bundle extras) { return null; }
        @Override public int isBillingSupportedExtraParams(int api, String pkg, String type, Bundle extras) { return 0; }
    }

    @Before
    public void setUp() {
        // Both cached products are static, so they would otherwise carry one test's loaded plans
        // into the next.
        PixArtPremiumActivity.subscriptionProduct = null;
        PixArtPremiumActivity.lifetimeProduct = null;
    }

    @After
    public void tearDown() {
        AdConfig.detailsLinkUrl = null;
    }

    private static void waitUntil(BooleanSupplier condition) {
        TestSupport.waitUntil(300, 50, condition);
    }

    /**
     * Registers the fake for binds to the Play billing service component, so the activity's bind
     * is answered with the fake. It must run before the activity is built.
     */
    private FakeBillingService bindFakeBilling() {
        FakeBillingService service = new FakeBillingService();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), service);
        return service;
    }

    /**
     * Reads the stored premium flag from mode 0 (private) preferences, falling back to false when
     * it is not yet written.
     */
    private static boolean premium() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PixArtPref", 0).getBoolean("is_premium", false);
    }

    @Test
    public void plansShowPricesAndSelect() throws Exception {
        bindFakeBilling();
        PixArtPremiumActivity activity = Robolectric.buildActivity(PixArtPremiumActivity.class).setup().get();
        waitUntil(() -> activity.lifetimePlanPrice.length() > 0 && activity.monthlyPlanPrice.length() > 0);
        assertEquals("Rs199", activity.monthlyPlanPrice.getText().toString());
        assertEquals("Rs1199", activity.yearlyPlanPrice.getText().toString());
        // The expected 99 is 1199 divided by 12 with the fraction dropped.
        assertEquals("INR Rs99 Per Month", activity.yearlyPlanPerMonth.getText().toString());
        assertEquals("Rs1499", activity.lifetimePlanPrice.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms of simulated time the banner list must have scrolled horizontally on its
        // own.
        assertTrue(activity.bannerList.computeHorizontalScrollOffset() > 0);

        activity.monthlyPlanButton.performClick();
        assertNotNull(activity.monthlyPlanIcon.getDrawable());
        assertEquals(activity.getString(R.string.start_3_days_free_trial), activity.selectedPlanTime.getText().toString());
        assertEquals("Rs199 /Monthly after trial ends", activity.selectedPlanPrice.getText().toString());
        activity.lifetimePlanButton.performClick();
        // Selecting a plan clears the other plans' check icons, so only one plan shows as
        // selected.
        assertNull(activity.monthlyPlanIcon.getDrawable());
        assertNotNull(activity.lifetimePlanIcon.getDrawable());
        assertEquals(activity.getString(R.string.get_started), activity.selectedPlanTime.getText().toString());
        assertEquals("Rs1499 /Lifetime", activity.selectedPlanPrice.getText().toString());
        assertFalse(premium());
    }

    @Test
    public void startTrialNeedsAPlanThenBuysThatSku() throws Exception {
        FakeBillingService service = bindFakeBilling();
        PixArtPremiumActivity activity = Robolectric.buildActivity(PixArtPremiumActivity.class).setup().get();
        // Before any plan is chosen, the start button only shows a toast.
        activity.findViewById(R.id.btnStartTrial).performClick();
        assertEquals(activity.getString(R.string.select_premium_plan), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> activity.yearlyPlanPrice.length() > 0);
        activity.yearlyPlanButton.performClick();
        activity.findViewById(R.id.btnStartTrial).performClick();
        waitUntil(() -> !service.buyRequests.isEmpty());
        assertEquals("sub_yearly_1199", service.buyRequests.get(0));
        // Even after a buy request, nothing is granted, because the fake's buy response has no
        // intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(premium());
    }

    @Test
    public void withoutBillingPlansStillSelectAndRestoreFindsNothing() throws Exception {
        // No fake is bound here, so inventory never loads, yet the static lifetime product still
        // becomes non-null, which the wait relies on.
        PixArtPremiumActivity activity = Robolectric.buildActivity(PixArtPremiumActivity.class).setup().get();
        // tapped before any inventory has loaded: selected, no price, no crash
        activity.yearlyPlanButton.performClick();
        assertEquals("", activity.selectedPlanPrice.getText().toString());
        waitUntil(() -> PixArtPremiumActivity.lifetimeProduct != null);
        activity.findViewById(R.id.tvRestorePlan).performClick();
        assertEquals(activity.getString(R.string.no_active), ShadowToast.getTextOfLatestToast());
        activity.monthlyPlanButton.performClick();
        activity.findViewById(R.id.btnStartTrial).performClick();
        assertFalse(premium());
    }

    @Test
    public void termsLinkAndClose() throws Exception {
        AdConfig.detailsLinkUrl = "https://example.com/terms";
        PixArtPremiumActivity activity = Robolectric.buildActivity(PixArtPremiumActivity.class).setup().get();
        TextView details = activity.findViewById(R.id.tvPremiumDetail);
        Spanned text = (Spanned) details.getText();
        // The first clickable span in the detail text must cover "Privacy Policy" and open
        // AdConfig.detailsLinkUrl in an ACTION_VIEW intent.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(details);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/terms", view.getDataString());
        activity.findViewById(R.id.ivClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activePremiumShowsNoPlanWhenNoneOwnedAndCloses() throws Exception {
        ActivePremiumActivity activity = Robolectric.buildActivity(ActivePremiumActivity.class).setup().get();
        // Without billing nothing is owned, so the subscription line stays empty once the product
        // has loaded.
        waitUntil(() -> activity.lifetimeProduct != null);
        assertEquals("", ((TextView) activity.findViewById(R.id.tvSubscription)).getText().toString());
        activity.findViewById(R.id.ivClose).performClick();
        assertTrue(activity.isFinishing());
    }
}
