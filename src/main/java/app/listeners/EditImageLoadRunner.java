package app.listeners;

import com.aldavik.pixart.activities.EditImageActivity;

public final class EditImageLoadRunner implements Runnable {
    public final EditImageActivity activity;

    public EditImageLoadRunner(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    public final void run() {
        // Starts the activity's LoadImageTask from a posted runnable, with null as its argument.
        EditImageActivity editImageActivity = this.activity;
        editImageActivity.new LoadImageTask(null).execute(new Void[0]);
    }
}
