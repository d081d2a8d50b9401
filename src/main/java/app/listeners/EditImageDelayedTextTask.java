package app.listeners;

import com.aldavik.pixart.activities.EditImageActivity;

/**
 * Starts EditImageTextTask. EditImageBackPressListener posts it 200 ms after the apply task
 * starts.
 */
public final class EditImageDelayedTextTask implements Runnable {
    public final EditImageActivity activity;

    public EditImageDelayedTextTask(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public final void run() {
        EditImageActivity editImageActivity = this.activity;
        editImageActivity.new EditImageTextTask().execute(new Void[0]);
    }
}
