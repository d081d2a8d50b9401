/*
 * Handles the watch-video button of the PicSew upgrade sheet by closing the sheet and starting a
 * rewarded ad for the activity.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PicSewActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import common.utils.AdManager;

import java.util.Objects;

public final class PicSewWatchVideoClickListener implements View.OnClickListener {
    public final PicSewActivity activity;
    public final BottomSheetDialog dialog;

    public PicSewWatchVideoClickListener(PicSewActivity picSewActivity, BottomSheetDialog bottomSheetDialog) {
        this.activity = picSewActivity;
        this.dialog = bottomSheetDialog;
    }

    public final void onClick(View view) {
        PicSewActivity picSewActivity = this.activity;
        BottomSheetDialog bottomSheetDialog = this.dialog;
        // A null activity throws NullPointerException before the sheet is dismissed.
        // PicSewRewardListener receives the ad's outcome.
        Objects.requireNonNull(picSewActivity);
        bottomSheetDialog.dismiss();
        AdManager.showRewardedAd(picSewActivity, new PicSewRewardListener(picSewActivity));
    }
}
