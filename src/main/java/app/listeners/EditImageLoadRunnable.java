package app.listeners;

import com.aldavik.pixart.activities.EditImageActivity;

public final class EditImageLoadRunnable implements Runnable {
    public final EditImageActivity activity;

    public EditImageLoadRunnable(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public final void run() {
        // A new task is created on every run because an AsyncTask instance can execute only once.
        activity.new SaveImageTask(null).execute(new Void[0]);
    }
}
