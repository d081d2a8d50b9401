/*
 * Confirms leaving the edit screen from the exit dialog: it closes the dialog, clears the
 * activity's current mode, then finishes the activity.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.aldavik.pixart.activities.EditImageActivity;

public final class EditImageExitClickListener implements View.OnClickListener {
    public final EditImageActivity activity;
    public final Dialog dialog;

    public EditImageExitClickListener(EditImageActivity editImageActivity, Dialog dialog) {
        this.activity = editImageActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // The mode is cleared before finish(), so nothing that runs while the activity closes sees
        // a mode still active.
        activity.currentMode = null;
        activity.finish();
    }
}
