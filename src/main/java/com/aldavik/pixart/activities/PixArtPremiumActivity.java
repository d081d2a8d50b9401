/*
 * Runs the premium purchase screen. It lays out a horizontally auto-scrolling banner list and
 * three plan options: monthly, yearly and lifetime. It also adds restore and start-trial buttons
 * and a legal text with a tappable link. onCreate binds every view into public fields and starts
 * Checkout. It then loads inventory for the shared SKU lists, and onResume reloads it. The
 * listener objects receive this activity and work on those fields and on selectedSku.
 * resetPlanSelection puts all three plans in the unselected look, and the screen opens in that
 * state.
 */
package com.aldavik.pixart.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.apputils.AutoScrollRecyclerView;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import app.adapters.BannerAdapter;

import app.listeners.PremiumPurchaseClick;
import app.listeners.YearlyPlanSelectClick;
import app.listeners.PremiumInventoryCallback;
import app.listeners.PremiumInventoryCallback2;
import app.listeners.LifetimePlanClickListener;
import app.listeners.PremiumAutoScrollRunnable;
import app.listeners.PremiumCheckClickListener;
import app.listeners.PremiumMonthlyPlanClickListener;
import app.listeners.PremiumBackClickListener;

import app.utils.PrefsManager;
import ads.sdk.AdConfig;

import java.util.Arrays;
import java.util.List;

public class PixArtPremiumActivity extends AppCompatActivity {

    /**
     * Public and static, so ActivePremiumActivity requests exactly the same subscription and
     * one-time product ids. "subs" requests use these, "inapp" requests use inAppSkus.
     */
    public static final List<String> subscriptionSkus = Arrays.asList(
            "sub_monthly_199",
            "sub_yearly_1199"
    );
    public static final List<String> inAppSkus = Arrays.asList(
            "prod_lifetime_1499"
    );
    /**
     * Static, so one value is shared by every instance of this screen and stays set after the
     * activity is finished.
     */
    public static Inventory.Product subscriptionProduct;
    public static Inventory.Product lifetimeProduct;
    public PrefsManager preferences;
    public RelativeLayout monthlyPlanButton, yearlyPlanButton, lifetimePlanButton;
    public ImageView monthlyPlanIcon, yearlyPlanIcon, lifetimePlanIcon;

    public TextView monthlyPlanLabel, yearlyPlanLabel, yearlyPlanPerMonth, lifetimePlanLabel;
    public TextView realPrice, monthlyPlanPrice, yearlyPlanPrice, lifetimePlanPrice, selectedPlanTime, selectedPlanPrice;
    public ActivityCheckout checkout;
    public AutoScrollRecyclerView bannerList;
    public String selectedSku;
    public static boolean isPremium = false;

    /** The currency symbol of a formatted price, e.g. "US$" of "US$11.99". */
    public static String currencySymbol(String price) {
        // Removes digits, dots, commas, ordinary whitespace and non-breaking spaces, keeping
        // whatever remains. For example, "1 199,00 €" becomes "€". A price made only of digits
        // gives an empty string.
        return price.replaceAll("[\\d.,\\s\\u00a0]", "");
    }

    /**
     * Sets the unselected background and the gray text on all three plans. Passing 0 to
     * setImageResource clears any check image from each icon.
     */
    public final void resetPlanSelection() {
        monthlyPlanButton.setBackgroundResource(R.drawable.custom_premium_unselect_bg);
        yearlyPlanButton.setBackgroundResource(R.drawable.custom_premium_unselect_bg);
        lifetimePlanButton.setBackgroundResource(R.drawable.custom_premium_unselect_bg);

        monthlyPlanIcon.setBackgroundResource(R.drawable.custom_unselect_plan);
        yearlyPlanIcon.setBackgroundResource(R.drawable.custom_unselect_plan);
        lifetimePlanIcon.setBackgroundResource(R.drawable.custom_unselect_plan);

        monthlyPlanIcon.setImageResource(0);
        yearlyPlanIcon.setImageResource(0);
        lifetimePlanIcon.setImageResource(0);

        monthlyPlanLabel.setTextColor(getResources().getColor(R.color.colorGray));
        yearlyPlanLabel.setTextColor(getResources().getColor(R.color.colorGray));
        yearlyPlanPerMonth.setTextColor(getResources().getColor(R.color.colorGray));
        lifetimePlanLabel.setTextColor(getResources().getColor(R.color.colorGray));

        monthlyPlanPrice.setTextColor(getResources().getColor(R.color.colorGray));
        yearlyPlanPrice.setTextColor(getResources().getColor(R.color.colorGray));
        lifetimePlanPrice.setTextColor(getResources().getColor(R.color.colorGray));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pixart_premium);
        preferences = new PrefsManager(getApplicationContext());

        (findViewById(R.id.ivClose)).setOnClickListener(new PremiumBackClickListener(this));

        bannerList = findViewById(R.id.recyclerBannerList);
        bannerList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        bannerList.setAdapter(new BannerAdapter(this));

        monthlyPlanButton = findViewById(R.id.btnMonthlyPlan);
        yearlyPlanButton = findViewById(R.id.btnYearlyPlan);
        lifetimePlanButton = findViewById(R.id.btnLifeTimePlan);

        monthlyPlanIcon = findViewById(R.id.ivMonthlyPlan);
        yearlyPlanIcon = findViewById(R.id.ivYearlyPlan);
        lifetimePlanIcon = findViewById(R.id.ivLifeTimePlan);

        monthlyPlanLabel = findViewById(R.id.tvMonthlyPlanLabel);
        yearlyPlanLabel = findViewById(R.id.tvYearlyPlanLabel);
        yearlyPlanPerMonth = findViewById(R.id.tvYearlyPlanPerMonth);
        lifetimePlanLabel = findViewById(R.id.tvLifeTimePlanLabel);

        realPrice = findViewById(R.id.tvRealPrice);
        monthlyPlanPrice = findViewById(R.id.tvMonthlyPlanPrice);
        yearlyPlanPrice = findViewById(R.id.tvYearlyPlanPrice);
        lifetimePlanPrice = findViewById(R.id.tvLifeTimePlanPrice);

        selectedPlanTime = findViewById(R.id.tvSelectedPlanTime);
        selectedPlanPrice = findViewById(R.id.tvSelectedPlanPrice);

        // Bound to this activity and the app-wide billing object held by PixArtApp.instance, and
        // stored in a field so onResume can reuse it. start() runs before any inventory request.
        checkout = Checkout.forActivity(this, PixArtApp.instance.billing);
        checkout.start();
        Inventory.Request request = Inventory.Request.create();
        request.loadPurchases("subs");
        request.loadPurchases("inapp");
        request.loadSkus("subs", subscriptionSkus);
        request.loadSkus("inapp", inAppSkus);
        // Requests owned purchases of both product types plus SKU details for every listed id, and
        // hands the result to PremiumInventoryCallback2.
        checkout.loadInventory(request, new PremiumInventoryCallback2(this));

        resetPlanSelection();

        // Posts the auto-scroll runnable once, 100 ms later, on the looper of the thread running
        // onCreate, which is the main thread.
        new Handler().postDelayed(new PremiumAutoScrollRunnable(this), 100);

        (findViewById(R.id.tvRestorePlan)).setOnClickListener(new PremiumCheckClickListener(this));

        monthlyPlanButton.setOnClickListener(new PremiumMonthlyPlanClickListener(this));

        yearlyPlanButton.setOnClickListener(new YearlyPlanSelectClick(this));

        lifetimePlanButton.setOnClickListener(new LifetimePlanClickListener(this));

        TextView premiumDetailsLink = findViewById(R.id.tvPremiumDetail);
        SpannableString termsAndConditions = new SpannableString(getResources().getString(R.string.premium_details));
        // A tap opens the configured URL in a viewer activity. When AdConfig.detailsLinkUrl is
        // null, the tap does nothing.
        ClickableSpan detailsLinkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (AdConfig.detailsLinkUrl != null) {
                    Uri uri = Uri.parse(AdConfig.detailsLinkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        };

        // Makes a fixed character range of the details text open the configured link
        termsAndConditions.setSpan(detailsLinkSpan, 526, 540, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        premiumDetailsLink.setText(termsAndConditions);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan. The
        // highlight color tints the link while it is pressed.
        premiumDetailsLink.setMovementMethod(LinkMovementMethod.getInstance());
        premiumDetailsLink.setHighlightColor(getResources().getColor(R.color.colorPrimary));

        (findViewById(R.id.btnStartTrial)).setOnClickListener(new PremiumPurchaseClick(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // checkout is assigned in onCreate, which always runs before the first onResume. That
        // first resume therefore issues a second inventory load, this time to
        // PremiumInventoryCallback, and so does every later resume.
        if (checkout != null) {
            // Discards any purchase flow that is still pending before the inventory is requested
            // again.
            checkout.destroyPurchaseFlow();
            Inventory.Request request = Inventory.Request.create();
            request.loadPurchases("subs");
            request.loadPurchases("inapp");
            request.loadSkus("subs", subscriptionSkus);
            request.loadSkus("inapp", inAppSkus);
            checkout.loadInventory(request, new PremiumInventoryCallback(this));
        }
    }

}
