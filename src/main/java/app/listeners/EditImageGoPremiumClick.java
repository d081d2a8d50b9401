/*
 * Subscription button of the edit screen's pro bottom sheet. It closes that sheet and opens
 * PixArtPremiumActivity from EditImageActivity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.aldavik.pixart.activities.EditImageActivity;
import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

public final class EditImageGoPremiumClick implements View.OnClickListener {
    public final EditImageActivity activity;
    public final BottomSheetDialog dialog;

    public EditImageGoPremiumClick(EditImageActivity editImageActivity, BottomSheetDialog bottomSheetDialog) {
        this.activity = editImageActivity;
        this.dialog = bottomSheetDialog;
    }

    @Override 
    public final void onClick(View view) {
        EditImageActivity editImageActivity = this.activity;
        AppCompatDialog appCompatDialog = this.dialog;
        Objects.requireNonNull(editImageActivity);
        // Dismissing first keeps the non-cancelable sheet from still showing when the user comes
        // back from the premium screen.
        appCompatDialog.dismiss();
        editImageActivity.startActivity(new Intent(editImageActivity.getApplicationContext(), PixArtPremiumActivity.class));
    }
}
