/*
 * Handles the collage save/pro button. The app type is recorded as collage_creation, and then
 * premium users get saveCollage directly. Everyone else gets a pro bottom sheet with close,
 * watch-video and subscription buttons, each wired to its own listener that is given the same
 * sheet. Those listeners are what close or act on the sheet.
 */
package app.listeners;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.activities.CollageMakerActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.Objects;

public final class CollageProButtonClick implements View.OnClickListener {
    public final CollageMakerActivity activity;

    public CollageProButtonClick(CollageMakerActivity collageMakerActivity) {
        this.activity = collageMakerActivity;
    }

    @Override 
    public final void onClick(View view) {
        CollageMakerActivity collageMakerActivity = this.activity;
        Objects.requireNonNull(collageMakerActivity);
        // This is set before the premium check, so both the save path and the upsell path record
        // the collage app type.
        PixArtApp.instance.setAppType("collage_creation");
        // isPremium here is a static field of CollageMakerActivity, read at click time.
        if (CollageMakerActivity.isPremium) {
            collageMakerActivity.saveCollage();
            return;
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(collageMakerActivity, R.style.BottomSheetDialog);
        // Feature 1 is Window.FEATURE_NO_TITLE; the window then spans the full width, wraps its
        // height and gets a transparent background.
        bottomSheetDialog.requestWindowFeature(1);
        bottomSheetDialog.getWindow().setLayout(-1, -2);
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        bottomSheetDialog.setContentView(R.layout.dialog_pixartpro);
        // The sheet can't be cancelled by back or an outside tap, so only its buttons can close
        // it.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.findViewById(R.id.ivClose).setOnClickListener(new DismissDialogClick(bottomSheetDialog));
        bottomSheetDialog.findViewById(R.id.btnWatchVideo).setOnClickListener(new CollageWatchVideoListener(collageMakerActivity, bottomSheetDialog));
        bottomSheetDialog.findViewById(R.id.btnSubscription).setOnClickListener(new CollageSubscriptionListener(collageMakerActivity, bottomSheetDialog));
        bottomSheetDialog.show();
    }
}
