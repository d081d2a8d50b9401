package app.listeners;

import android.os.Handler;

import app.helpers.ChoiceCallback;
import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

/**
 * Applies the edits when the choice dialog reports a change or an apply.
 */
public final class PhotoEditActionListener implements ChoiceCallback {

    public final PhotoEditPixArtActivity activity;

    public PhotoEditActionListener(PhotoEditPixArtActivity adjustActivity) {
        this.activity = adjustActivity;
    }

    @Override
    public final void onChoice(boolean applied, boolean changed) {
        PhotoEditPixArtActivity adjustActivity = this.activity;
        if (changed || applied) {
            // Clears the selected sticker before the edits are applied.
            PhotoEditPixArtActivity.photoEditorView.setHandlingSticker(null);
            adjustActivity.new PhotoEditSaveTask().execute(new Void[0]);
            // Runs 200 ms later on the thread that created this Handler. The delay is not tied to
            // the task finishing.
            new Handler().postDelayed(new PhotoEditDelayedSaveTask(adjustActivity), 200);
        }
    }
}
