/*
 * Calls the activity's slideDown on five tool panels and then on pieceControlRecycler, in that
 * order. Each field is read from the activity when the runnable runs, not when it is constructed.
 */
package app.listeners;

import com.aldavik.pixart.activities.CollageMakerActivity;

/** Slides every tool panel out of sight once the screen has its size. */
public final class HideCollageViewsRunnable implements Runnable {
    public final CollageMakerActivity activity;

    public HideCollageViewsRunnable(CollageMakerActivity collageMakerActivity) {
        this.activity = collageMakerActivity;
    }

    @Override
    public final void run() {
        activity.slideDown(activity.layoutPanel);
        activity.slideDown(activity.stickerPanel);
        activity.slideDown(activity.filterPanel);
        activity.slideDown(activity.overlayPanel);
        activity.slideDown(activity.backgroundPanel);
        activity.slideDown(activity.pieceControlRecycler);
    }
}
