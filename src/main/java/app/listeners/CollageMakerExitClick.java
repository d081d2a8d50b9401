/*
 * Handles the confirm-exit button of a dialog: it closes the dialog, clears the collage activity's
 * edit mode and finishes the activity.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.aldavik.pixart.activities.CollageMakerActivity;

import java.util.Objects;

public final class CollageMakerExitClick implements View.OnClickListener {
    public final CollageMakerActivity activity;
    public final Dialog dialog;

    public CollageMakerExitClick(CollageMakerActivity collageMakerActivity, Dialog dialog) {
        this.activity = collageMakerActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CollageMakerActivity collageMakerActivity = this.activity;
        Dialog dialog = this.dialog;
        // A null activity throws NullPointerException here, before the dialog is dismissed.
        Objects.requireNonNull(collageMakerActivity);
        // The dialog is dismissed before finish() is called on its activity.
        dialog.dismiss();
        collageMakerActivity.editMode = null;
        collageMakerActivity.finish();
    }
}
