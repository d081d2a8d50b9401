/*
 * Watch-video button of the PhotoEditPixArtActivity pro bottom sheet. It closes the sheet and asks
 * AdManager to show a rewarded ad. What happens on reward is left to the PhotoEditRewardListener
 * built here for the same activity.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import common.utils.AdManager;

import java.util.Objects;

public final class PhotoEditWatchVideoClick implements View.OnClickListener {
    public final PhotoEditPixArtActivity activity;
    public final BottomSheetDialog dialog;

    public PhotoEditWatchVideoClick(PhotoEditPixArtActivity photoEditPixArtActivity, BottomSheetDialog bottomSheetDialog) {
        this.activity = photoEditPixArtActivity;
        this.dialog = bottomSheetDialog;
    }

    @Override 
    public final void onClick(View view) {
        PhotoEditPixArtActivity photoEditPixArtActivity = this.activity;
        AppCompatDialog appCompatDialog = this.dialog;
        Objects.requireNonNull(photoEditPixArtActivity);
        // The sheet is dismissed before the ad is requested, so it won't sit behind or return
        // after the ad.
        appCompatDialog.dismiss();
        AdManager.showRewardedAd(photoEditPixArtActivity, new PhotoEditRewardListener(photoEditPixArtActivity));
    }
}
