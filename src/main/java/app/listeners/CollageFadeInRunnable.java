/*
 * Sets six panels of the collage activity back to full opacity in one pass. It only writes alpha
 * and does not change their visibility or position.
 */
package app.listeners;

import com.aldavik.pixart.activities.CollageMakerActivity;

/** Makes the tool panels opaque again once they have slid out of sight. */
public final class CollageFadeInRunnable implements Runnable {
    public final CollageMakerActivity activity;

    public CollageFadeInRunnable(CollageMakerActivity collageMakerActivity) {
        this.activity = collageMakerActivity;
    }

    @Override
    public final void run() {
        // Each panel is reset separately, so any panel added to the activity must also be listed
        // here to be made visible.
        activity.layoutPanel.setAlpha(1.0f);
        activity.stickerPanel.setAlpha(1.0f);
        activity.filterPanel.setAlpha(1.0f);
        activity.overlayPanel.setAlpha(1.0f);
        activity.backgroundPanel.setAlpha(1.0f);
        activity.pieceControlRecycler.setAlpha(1.0f);
    }
}
