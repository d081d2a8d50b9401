/*
 * Click handler for a CollageMakerActivity that shows the header again, switches the activity into
 * overlay edit mode and then runs the activity's own back handling.
 */
package app.listeners;

import android.view.View;

import app.models.EditMode;

import com.aldavik.pixart.activities.CollageMakerActivity;

public final class CollageOverlayClick implements View.OnClickListener {
    public final CollageMakerActivity activity;

    public CollageOverlayClick(CollageMakerActivity collageMakerActivity) {
        this.activity = collageMakerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CollageMakerActivity collageMakerActivity = this.activity;
        collageMakerActivity.showHeader();
        // editMode is set before onBackPressed runs, so back handling that reads it sees OVERLAY.
        collageMakerActivity.editMode = EditMode.OVERLAY;
        collageMakerActivity.onBackPressed();
    }
}
