/*
 * Handles the pro/save button on EditImageActivity. It records the edit_creation app type and then
 * branches on the activity's isPremium flag. Premium users go straight to saving: the selected
 * sticker is cleared, FilterInitTask runs and EditImageSaveRunner is queued. Others see the same
 * non-cancelable pro bottom sheet as the collage screen, whose close, watch-video and subscription
 * buttons each get a listener holding the sheet.
 */
package app.listeners;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;

import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.activities.EditImageActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.Objects;

public final class EditImageProClick implements View.OnClickListener {
    public final EditImageActivity activity;

    public EditImageProClick(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override 
    public final void onClick(View view) {
        EditImageActivity editImageActivity = this.activity;
        Objects.requireNonNull(editImageActivity);
        // This is set before branching, so both the save and the upsell paths record it.
        PixArtApp.instance.setAppType("edit_creation");
        if (editImageActivity.isPremium) {
            // Clearing the handling sticker first means no sticker is left selected when the
            // stickers are baked in.
            editImageActivity.photoEditorView.setHandlingSticker(null);
            // Bakes the stickers in; EditImageSaveRunner saves 200 ms later, on the looper of the
            // thread that created the Handler.
            editImageActivity.new FilterInitTask(null).execute(new Void[0]);
            new Handler().postDelayed(new EditImageSaveRunner(editImageActivity), 200L);
            return;
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(editImageActivity, R.style.BottomSheetDialog);
        // FEATURE_NO_TITLE, full-width and wrap-content layout, and a transparent window
        // background, as in the collage pro sheet.
        bottomSheetDialog.requestWindowFeature(1);
        bottomSheetDialog.getWindow().setLayout(-1, -2);
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        bottomSheetDialog.setContentView(R.layout.dialog_pixartpro);
        // The sheet is non-cancelable, so the user can leave it only through one of the three
        // buttons.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.findViewById(R.id.ivClose).setOnClickListener(new ProDialogCloseClick(bottomSheetDialog));
        bottomSheetDialog.findViewById(R.id.btnWatchVideo).setOnClickListener(new EditWatchVideoListener(editImageActivity, bottomSheetDialog));
        bottomSheetDialog.findViewById(R.id.btnSubscription).setOnClickListener(new EditImageGoPremiumClick(editImageActivity, bottomSheetDialog));
        bottomSheetDialog.show();
    }
}
