package app.listeners;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

/**
 * Slides all four tool panels down once the layout exists, so the screen opens with none showing.
 */
public final class HideEditViewsRunnable implements Runnable {
    public final PhotoEditPixArtActivity activity;

    public HideEditViewsRunnable(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public final void run() {
        activity.slideDown(activity.adjustLayout);
        activity.slideDown(activity.filterLayout);
        activity.slideDown(activity.stickerLayout);
        activity.slideDown(activity.overlayLayout);
    }
}
