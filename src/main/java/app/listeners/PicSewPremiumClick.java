/*
 * From a bottom sheet, dismisses the sheet and opens PixArtPremiumActivity from the PicSew screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.aldavik.pixart.activities.PicSewActivity;
import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

public final class PicSewPremiumClick implements View.OnClickListener {
    public final PicSewActivity activity;
    public final BottomSheetDialog dialog;

    public PicSewPremiumClick(PicSewActivity picSewActivity, BottomSheetDialog bottomSheetDialog) {
        this.activity = picSewActivity;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        PicSewActivity picSewActivity = this.activity;
        BottomSheetDialog bottomSheetDialog = this.dialog;
        // A null activity throws NullPointerException here, before the sheet is dismissed or
        // anything is started.
        Objects.requireNonNull(picSewActivity);
        bottomSheetDialog.dismiss();
        // The Intent is built with the application context but started from the activity, so the
        // new screen joins the activity's task.
        picSewActivity.startActivity(new Intent(picSewActivity.getApplicationContext(), PixArtPremiumActivity.class));
    }
}
