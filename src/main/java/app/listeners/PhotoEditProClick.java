/*
 * Handles this button's tap in the PixArt photo editor. For premium users, it clears the sticker
 * selection, runs PhotoEditSaveTask and posts PhotoEditDelayedSaveTask. All other users get a
 * bottom sheet that cannot be cancelled, with close, watch-video and subscribe buttons, each wired
 * to its own listener.
 */
package app.listeners;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;

import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.activities.PhotoEditPixArtActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.Objects;

public final class PhotoEditProClick implements View.OnClickListener {
    public final PhotoEditPixArtActivity activity;

    public PhotoEditProClick(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public final void onClick(View view) {
        PhotoEditPixArtActivity photoEditPixArtActivity = this.activity;
        Objects.requireNonNull(photoEditPixArtActivity);
        // The app type is set before the premium check, so it changes on both paths.
        PixArtApp.instance.setAppType("pixart_creation");
        if (PhotoEditPixArtActivity.isPremium) {
            PhotoEditPixArtActivity.photoEditorView.setHandlingSticker(null);
            photoEditPixArtActivity.new PhotoEditSaveTask().execute(new Void[0]);
            // SaveImageTask starts 200 ms after PhotoEditSaveTask.
            new Handler().postDelayed(new PhotoEditDelayedSaveTask(photoEditPixArtActivity), 200);
            // Returning here keeps the premium path from also showing the offer sheet.
            return;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(photoEditPixArtActivity, R.style.BottomSheetDialog);
        // Feature 1 is Window.FEATURE_NO_TITLE; the transparent ColorDrawable(0) lets the sheet's
        // own layout show its shape.
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        dialog.getWindow().setLayout(-1, -2);
        // Back presses and outside touches cannot close the sheet, so one of its three buttons
        // must be used.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_pixartpro);
        // ivClose, btnWatchVideo and btnSubscription must exist in dialog_pixartpro, or
        // findViewById returns null and the listener call throws.
        dialog.findViewById(R.id.ivClose).setOnClickListener(new ProDialogCloseClick(dialog));
        dialog.findViewById(R.id.btnWatchVideo).setOnClickListener(new PhotoEditWatchVideoClick(photoEditPixArtActivity, dialog));
        dialog.findViewById(R.id.btnSubscription).setOnClickListener(new PhotoEditGoPremiumClick(photoEditPixArtActivity, dialog));
        dialog.show();
    }
}
