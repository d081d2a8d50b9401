/*
 * Records the creation type on the app instance, then takes one of two routes. When the static
 * isPremium flag is set, it saves directly. Otherwise it builds a pro sheet whose three buttons
 * hand off to DismissDialogClick, FreeStyleWatchVideoClickListener and
 * FreeStyleGoPremiumClickListener. setAppType runs before either branch, so it applies whichever
 * way the save is finally reached.
 */
package app.listeners;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.activities.FreeStyleActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

/**
 * Save button of the free-style screen. Premium users save at once; everyone else gets the pro
 * bottom sheet with close, watch-video and subscribe buttons.
 */
public final class FreeStylePurchaseClickListener implements View.OnClickListener {
    public final FreeStyleActivity activity;

    public FreeStylePurchaseClickListener(FreeStyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
    }

    @Override
    public final void onClick(View view) {
        FreeStyleActivity freeStyleActivity = this.activity;
        // The Creations screen opens on the free-style tab after this save.
        PixArtApp.instance.setAppType("freestyle_creation");
        if (FreeStyleActivity.isPremium) {
            // Drops the sticker selection and locks the editor before saving, as
            // FreeStyleRewardListener does on the ad path.
            freeStyleActivity.photoEditorView.setHandlingSticker(null);
            freeStyleActivity.photoEditorView.locked = true;
            freeStyleActivity.photoEditorView.invalidate();
            freeStyleActivity.saveCollage(freeStyleActivity);
            return;
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(freeStyleActivity, R.style.BottomSheetDialog);
        // Feature 1 is Window.FEATURE_NO_TITLE. The window is full width (-1, MATCH_PARENT) and
        // wraps its height (-2, WRAP_CONTENT) over a transparent ColorDrawable(0).
        bottomSheetDialog.requestWindowFeature(1);
        bottomSheetDialog.getWindow().setLayout(-1, -2);
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        bottomSheetDialog.setContentView(R.layout.dialog_pixartpro);
        // Back and outside taps do not close the sheet, so the user has to press ivClose,
        // watch-video or subscribe.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.findViewById(R.id.ivClose).setOnClickListener(new DismissDialogClick(bottomSheetDialog));
        bottomSheetDialog.findViewById(R.id.btnWatchVideo).setOnClickListener(new FreeStyleWatchVideoClickListener(freeStyleActivity, bottomSheetDialog));
        bottomSheetDialog.findViewById(R.id.btnSubscription).setOnClickListener(new FreeStyleGoPremiumClickListener(freeStyleActivity, bottomSheetDialog));
        bottomSheetDialog.show();
    }
}
