package app.listeners;

import com.aldavik.pixart.activities.PixArtPremiumActivity;

import org.solovyev.android.checkout.RequestListener;

/**
 * Listener for the lifetime purchase from the premium screen, like its monthly and yearly
 * siblings: the outcome is read back by the inventory reload in onResume.
 */
public class LifetimePurchaseListener implements RequestListener {

    public LifetimePurchaseListener(PixArtPremiumActivity premiumActivity) {
    }

    @Override
    public void onSuccess(Object obj) {
    }

    @Override
    public void onError(int i, Exception exc) {
    }
}
