package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.CollageMakerActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import common.utils.AdManager;

/**
 * The pro sheet's watch-video button: closes the sheet and shows a rewarded ad; once the reward
 * is earned the collage is saved (with the watermark, as the user is not premium).
 */
public final class CollageWatchVideoListener implements View.OnClickListener {
    public final CollageMakerActivity activity;
    public final BottomSheetDialog dialog;

    public CollageWatchVideoListener(CollageMakerActivity collageMakerActivity, BottomSheetDialog bottomSheetDialog) {
        this.activity = collageMakerActivity;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        AdManager.showRewardedAd(activity, (rewarded, completed) -> {
            if (rewarded || completed) {
                activity.saveCollage();
            }
        });
    }
}
