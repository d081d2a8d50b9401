/*
 * Closes the premium-offer bottom sheet from its close button, as wired by PhotoEditProClick; it
 * only dismisses the sheet.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ProDialogCloseClick implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public ProDialogCloseClick(BottomSheetDialog bottomSheetDialog) {
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
