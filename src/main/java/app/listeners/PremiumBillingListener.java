/*
 * A Checkout RequestListener for a billing request on the premium screen. The constructor keeps no
 * reference to the activity, and neither callback changes any state.
 */
package app.listeners;

import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import com.aldavik.pixart.activities.PixArtPremiumActivity;

public class PremiumBillingListener implements RequestListener {

    public PremiumBillingListener(PixArtPremiumActivity premiumActivity2) {
    }

    @Override
    public void onSuccess(Object obj) {
        Purchase purchase = (Purchase) obj;
    }

    @Override
    public void onError(int i, Exception exc) {
    }
}
