/*
 * Lets SaveImageTask be posted as a Runnable. Each run builds a new inner SaveImageTask on the
 * held activity and executes it at once, on whichever thread runs this Runnable.
 */
package app.listeners;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

/**
 * Starts SaveImageTask. PhotoEditProClick posts it 200 ms after PhotoEditSaveTask starts.
 */
public final class PhotoEditDelayedSaveTask implements Runnable {
    public final PhotoEditPixArtActivity activity;

    public PhotoEditDelayedSaveTask(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public final void run() {
        PhotoEditPixArtActivity photoEditPixArtActivity = this.activity;
        photoEditPixArtActivity.new SaveImageTask().execute();
    }
}
