/*
 * Confirms leaving the free-style screen from the exit dialog: it dismisses the dialog, clears the
 * activity's edit mode, then finishes the activity.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.aldavik.pixart.activities.FreeStyleActivity;

public final class FreeStyleExitClickListener implements View.OnClickListener {
    public final FreeStyleActivity activity;
    public final Dialog dialog;

    public FreeStyleExitClickListener(FreeStyleActivity freeStyleActivity, Dialog dialog) {
        this.activity = freeStyleActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // The edit mode is reset before finish(), so no mode stays set while the activity closes.
        activity.editMode = null;
        activity.finish();
    }
}
