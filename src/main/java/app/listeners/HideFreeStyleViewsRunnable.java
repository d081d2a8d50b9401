package app.listeners;

import com.aldavik.pixart.activities.FreeStyleActivity;

/**
 * Posted once the screen is laid out: slides the six tool panels below their resting place, so
 * each is off-screen until its tool slides it up.
 */
public final class HideFreeStyleViewsRunnable implements Runnable {
    public final FreeStyleActivity activity;

    public HideFreeStyleViewsRunnable(FreeStyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
    }

    @Override
    public final void run() {
        FreeStyleActivity freeStyleActivity = activity;
        freeStyleActivity.slideDown(freeStyleActivity.adjustLayout);
        freeStyleActivity.slideDown(freeStyleActivity.filterLayout);
        freeStyleActivity.slideDown(freeStyleActivity.stickerLayout);
        freeStyleActivity.slideDown(freeStyleActivity.backgroundLayout);
        freeStyleActivity.slideDown(freeStyleActivity.overlayLayout);
        freeStyleActivity.slideDown(freeStyleActivity.ratioLayout);
    }
}
