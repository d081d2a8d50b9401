/*
 * Forwards any click on the attached view to the edit activity's back handling, so the view
 * behaves like pressing the back key.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.EditImageActivity;

public final class EditImageBackClickListener implements View.OnClickListener {
    public final EditImageActivity activity;

    public EditImageBackClickListener(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
