package app.listeners;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

/**
 * Starts SaveImageTask. PhotoEditProClick posts it 200 ms after the save task starts.
 */
public final class PhotoEditDelayedCollageTask implements Runnable {
    public final PhotoEditPixArtActivity activity;

    public PhotoEditDelayedCollageTask(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public final void run() {
        PhotoEditPixArtActivity photoEditPixArtActivity = this.activity;
        photoEditPixArtActivity.new SaveImageTask().execute(new Void[0]);
    }
}
