/*
 * Handles the result of a reward choice in the image editor. When either flag is true, it
 * deselects the current sticker, runs FilterInitTask and schedules a delayed save; when both are
 * false, nothing happens.
 */
package app.listeners;

import android.os.Handler;

import com.aldavik.pixart.activities.EditImageActivity;

import java.util.Objects;

import app.helpers.ChoiceCallback;

public final class EditImageRewardListener implements ChoiceCallback {
    public final EditImageActivity activity;

    public EditImageRewardListener(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public final void onChoice(boolean rewarded, boolean completed) {
        EditImageActivity editImageActivity = this.activity;
        Objects.requireNonNull(editImageActivity);
        // Either flag alone is enough; if both are false, no task is started.
        if (completed || rewarded) {
            editImageActivity.photoEditorView.setHandlingSticker(null);
            editImageActivity.new FilterInitTask(null).execute();
            // The Handler uses the calling thread's looper. The save task starts 200 ms after the
            // apply task.
            new Handler().postDelayed(new EditImageDelayedSaveTask(editImageActivity), 200);
        }
    }
}
