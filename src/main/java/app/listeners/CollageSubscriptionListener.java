/*
 * Handles the subscribe choice of the pro bottom sheet. It dismisses the sheet and then starts the
 * premium activity, holding both the activity and the dialog it acts on.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.aldavik.pixart.activities.CollageMakerActivity;
import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/** The pro sheet's subscribe button: closes the sheet and opens the premium plans. */
public final class CollageSubscriptionListener implements View.OnClickListener {
    public final CollageMakerActivity activity;
    public final BottomSheetDialog dialog;

    public CollageSubscriptionListener(CollageMakerActivity collageMakerActivity, BottomSheetDialog bottomSheetDialog) {
        this.activity = collageMakerActivity;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        // The sheet is dismissed first so it is not left showing behind the premium screen.
        this.dialog.dismiss();
        // The intent's target is given by class, so building it with the application context still
        // opens the premium screen on top of this activity.
        activity.startActivity(new Intent(activity.getApplicationContext(), PixArtPremiumActivity.class));
    }
}
