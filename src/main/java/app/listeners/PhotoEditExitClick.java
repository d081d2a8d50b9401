/*
 * Confirms leaving the PixArt photo editor from a dialog by dismissing the dialog and finishing
 * the activity.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

import java.util.Objects;

public final class PhotoEditExitClick implements View.OnClickListener {
    public final PhotoEditPixArtActivity activity;
    public final Dialog dialog;

    public PhotoEditExitClick(PhotoEditPixArtActivity photoEditPixArtActivity, Dialog dialog) {
        this.activity = photoEditPixArtActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // A null activity makes the requireNonNull check throw NullPointerException before the
        // dialog is dismissed.
        PhotoEditPixArtActivity photoEditPixArtActivity = this.activity;
        Dialog dialog = this.dialog;
        // Dismisses the dialog, then finishes.
        Objects.requireNonNull(photoEditPixArtActivity);
        dialog.dismiss();
        photoEditPixArtActivity.finish();
    }
}
