/*
 * Subscription button of the PhotoEditPixArtActivity pro bottom sheet. It dismisses the sheet and
 * opens PixArtPremiumActivity, using the application context for the Intent.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;
import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

public final class PhotoEditGoPremiumClick implements View.OnClickListener {
    public final PhotoEditPixArtActivity activity;
    public final BottomSheetDialog dialog;

    public PhotoEditGoPremiumClick(PhotoEditPixArtActivity photoEditPixArtActivity, BottomSheetDialog bottomSheetDialog) {
        this.activity = photoEditPixArtActivity;
        this.dialog = bottomSheetDialog;
    }

    @Override 
    public final void onClick(View view) {
        PhotoEditPixArtActivity photoEditPixArtActivity = this.activity;
        AppCompatDialog appCompatDialog = this.dialog;
        Objects.requireNonNull(photoEditPixArtActivity);
        // The sheet is dismissed before the new activity starts, so it is gone when the user
        // returns to the photo editor.
        appCompatDialog.dismiss();
        photoEditPixArtActivity.startActivity(new Intent(photoEditPixArtActivity.getApplicationContext(), PixArtPremiumActivity.class));
    }
}
