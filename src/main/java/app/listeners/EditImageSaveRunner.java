/*
 * Starts a fresh SaveImageTask on the held editor activity each time it runs. A new task is needed
 * each time because an AsyncTask instance executes only once.
 */
package app.listeners;

import com.aldavik.pixart.activities.EditImageActivity;

public final class EditImageSaveRunner implements Runnable {
    public final EditImageActivity activity;

    public EditImageSaveRunner(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    public final void run() {
        // Starts the activity's SaveImageTask from a posted runnable.
        EditImageActivity editImageActivity = this.activity;
        editImageActivity.new SaveImageTask(null).execute();
    }
}
