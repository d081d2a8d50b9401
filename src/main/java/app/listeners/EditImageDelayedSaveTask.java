package app.listeners;

import com.aldavik.pixart.activities.EditImageActivity;

/**
 * Starts SaveImageTask. EditImageRewardListener posts it 200 ms after the apply task
 * starts.
 */
public final class EditImageDelayedSaveTask implements Runnable {
    public final EditImageActivity activity;

    public EditImageDelayedSaveTask(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public final void run() {
        EditImageActivity editImageActivity = this.activity;
        editImageActivity.new SaveImageTask(null).execute();
    }
}
