package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.EditImageActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import common.utils.AdManager;

/**
 * Watch-video button of the edit-image pro sheet: closes the sheet, then shows a rewarded ad whose
 * reward saves the picture (with the watermark).
 */
public final class EditWatchVideoListener implements View.OnClickListener {
    public final EditImageActivity activity;
    public final BottomSheetDialog dialog;

    public EditWatchVideoListener(EditImageActivity activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        AdManager.showRewardedAd(activity, new EditImageRewardListener(activity));
    }
}
