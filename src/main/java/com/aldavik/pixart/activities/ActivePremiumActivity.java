/*
 * Opens a screen that shows the user's active premium plan and a close button. It starts a
 * Checkout bound to this activity and the shared app-level billing object. It then asks for
 * purchases and product details of both subscription and one-time products. PlanInventoryListener
 * receives the loaded inventory with a reference to this activity, so it can fill the public
 * fields such as subscriptionText.
 */
package com.aldavik.pixart.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import com.aldavik.pixart.PixArtApp;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import app.listeners.ActiveCloseClickListener;
import app.listeners.PlanInventoryListener;

import app.utils.PrefsManager;

public class ActivePremiumActivity extends AppCompatActivity {
    public PrefsManager preferences;
    public TextView subscriptionText;
    public Inventory.Product subscriptionProduct;
    public Inventory.Product lifetimeProduct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_premium);

        preferences = new PrefsManager(getApplicationContext());

        (findViewById(R.id.ivClose)).setOnClickListener(new ActiveCloseClickListener(this));
        subscriptionText = findViewById(R.id.tvSubscription);

        // The Checkout is kept only in a local variable and must be started before loadInventory
        // is called. The SKU lists come from PixArtPremiumActivity, so both screens query the same
        // product ids.
        Checkout checkout = Checkout.forActivity(this, PixArtApp.instance.billing);
        checkout.start();
        Inventory.Request request = Inventory.Request.create();
        request.loadPurchases("subs");
        request.loadPurchases("inapp");
        request.loadSkus("subs", PixArtPremiumActivity.subscriptionSkus);
        request.loadSkus("inapp", PixArtPremiumActivity.inAppSkus);
        checkout.loadInventory(request, new PlanInventoryListener(this));
    }
}
