/*
 * Handles the discard button of the stitcher's leave dialog. It dismisses the dialog, clears the
 * activity's edit mode, and finishes the activity, in that order.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.aldavik.pixart.activities.PicSewActivity;

/**
 * Discard in the leave dialog: closes it and leaves the stitcher.
 */
public final class DiscardClickListener implements View.OnClickListener {
    public final PicSewActivity activity;
    public final Dialog dialog;

    public DiscardClickListener(PicSewActivity picSewActivity, Dialog dialog) {
        this.activity = picSewActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed before the activity finishes, so its window is not left attached
        // to a closing activity.
        this.dialog.dismiss();
        this.activity.editMode = null;
        this.activity.finish();
    }
}
