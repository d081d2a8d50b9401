/*
 * Restarts the premium screen's banner list scrolling forward. It marks the list ready, resets and
 * reschedules the auto-scroll, and enables looping and touch.
 */
package app.listeners;

import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.aldavik.pixart.apputils.AutoScrollRecyclerView;

public final class PremiumAutoScrollRunnable implements Runnable {
    public final PixArtPremiumActivity activity;

    public PremiumAutoScrollRunnable(PixArtPremiumActivity premiumActivity2) {
        this.activity = premiumActivity2;
    }

    @Override
    public final void run() {
        AutoScrollRecyclerView bannerView = activity.bannerList;
        int speed = bannerView.scrollSpeed;
        // Forward direction. The speed is read and written back unchanged.
        bannerView.reverse = false;
        bannerView.scrollSpeed = speed;
        bannerView.ready = true;
        // The scroll state is reset before the next auto-scroll step is scheduled.
        bannerView.resetScrollState();
        bannerView.scheduleAutoScroll();
        activity.bannerList.setLoopEnabled(true);
        activity.bannerList.setCanTouch(true);
    }
}
