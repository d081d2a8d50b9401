/*
 * Starts a SaveImageTask on the edit activity when posted or run. It passes null as the task's
 * argument.
 */
package app.listeners;

import com.aldavik.pixart.activities.EditImageActivity;

public final class EditImageResumeSaveRunnable implements Runnable {
    public final EditImageActivity activity;

    public EditImageResumeSaveRunnable(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public final void run() {
        // SaveImageTask is an inner class, so it is created through this activity instance.
        activity.new SaveImageTask(null).execute();
    }
}
