package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.FreeStyleActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import common.utils.AdManager;

/**
 * Watch-video button of the free-style pro sheet: closes the sheet, then shows a rewarded ad whose
 * end saves the collage (FreeStyleRewardListener).
 */
public final class FreeStyleWatchVideoClickListener implements View.OnClickListener {
    public final FreeStyleActivity activity;
    public final BottomSheetDialog dialog;

    public FreeStyleWatchVideoClickListener(FreeStyleActivity freeStyleActivity, BottomSheetDialog bottomSheetDialog) {
        this.activity = freeStyleActivity;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        AdManager.showRewardedAd(activity, new FreeStyleRewardListener(activity));
    }
}
