package app.listeners;

import android.os.Handler;

import app.helpers.ChoiceCallback;
import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

/**
 * After the rewarded video: captures the edits, then saves the picture.
 */
public final class PhotoEditRewardListener implements ChoiceCallback {

    public final PhotoEditPixArtActivity activity;

    public PhotoEditRewardListener(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public final void onChoice(boolean rewarded, boolean completed) {
        PhotoEditPixArtActivity photoEditPixArtActivity = this.activity;
        if (completed || rewarded) {
            // Clears the selected sticker before the edits are applied.
            PhotoEditPixArtActivity.photoEditorView.setHandlingSticker(null);
            photoEditPixArtActivity.new PhotoEditSaveTask().execute();
            // Runs 200 ms later on the thread that created this Handler. The delay is not tied to
            // the task finishing.
            new Handler().postDelayed(new PhotoEditDelayedSaveTask(photoEditPixArtActivity), 200);
        }
    }
}
