/*
 * Makes the adjust, filter, sticker and overlay layouts on the photo edit screen fully opaque by
 * setting each one's alpha to 1.0.
 */
package app.listeners;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

public final class PhotoEditShowViewsRunnable implements Runnable {

    public final PhotoEditPixArtActivity activity;

    public PhotoEditShowViewsRunnable(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public final void run() {
        activity.adjustLayout.setAlpha(1.0f);
        activity.filterLayout.setAlpha(1.0f);
        activity.stickerLayout.setAlpha(1.0f);
        activity.overlayLayout.setAlpha(1.0f);
    }
}
