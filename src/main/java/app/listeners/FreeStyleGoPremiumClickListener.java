/*
 * Closes the premium bottom sheet and opens PixArtPremiumActivity from the free-style screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.aldavik.pixart.activities.FreeStyleActivity;
import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

public final class FreeStyleGoPremiumClickListener implements View.OnClickListener {
    public final FreeStyleActivity activity;
    public final BottomSheetDialog dialog;

    public FreeStyleGoPremiumClickListener(FreeStyleActivity freeStyleActivity, BottomSheetDialog bottomSheetDialog) {
        this.activity = freeStyleActivity;
        this.dialog = bottomSheetDialog;
    }

    public final void onClick(View view) {
        FreeStyleActivity freeStyleActivity = this.activity;
        BottomSheetDialog bottomSheetDialog = this.dialog;
        // Throws NullPointerException before anything changes if the activity reference is null.
        Objects.requireNonNull(freeStyleActivity);
        // The sheet is dismissed before the new activity starts, and the intent is built with the
        // application context rather than the activity.
        bottomSheetDialog.dismiss();
        freeStyleActivity.startActivity(new Intent(freeStyleActivity.getApplicationContext(), PixArtPremiumActivity.class));
    }
}
