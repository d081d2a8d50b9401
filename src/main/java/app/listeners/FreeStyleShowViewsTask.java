/*
 * Runnable that sets six tool layouts of a FreeStyleActivity (adjust, filter, sticker, background,
 * overlay, ratio) back to full opacity. It touches views, so it has to run on the UI thread.
 */
package app.listeners;

import com.aldavik.pixart.activities.FreeStyleActivity;

public final class FreeStyleShowViewsTask implements Runnable {
    public final FreeStyleActivity activity;

    public FreeStyleShowViewsTask(FreeStyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
    }

    @Override 
    public final void run() {
        FreeStyleActivity freeStyleActivity = activity;
        freeStyleActivity.adjustLayout.setAlpha(1.0f);
        freeStyleActivity.filterLayout.setAlpha(1.0f);
        freeStyleActivity.stickerLayout.setAlpha(1.0f);
        freeStyleActivity.backgroundLayout.setAlpha(1.0f);
        freeStyleActivity.overlayLayout.setAlpha(1.0f);
        freeStyleActivity.ratioLayout.setAlpha(1.0f);
    }
}
