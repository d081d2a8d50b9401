package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.CollageMakerActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/** Closes the collage's pro sheet without saving. */
public final class CollageCloseListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public CollageCloseListener(CollageMakerActivity collageMakerActivity, BottomSheetDialog bottomSheetDialog) {
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
