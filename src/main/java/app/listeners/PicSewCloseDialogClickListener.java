/*
 * Dismisses the given bottom sheet on click. PicSewCreateClickListener attaches it to the close
 * icon of the upgrade sheet, which cannot be cancelled otherwise.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class PicSewCloseDialogClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public PicSewCloseDialogClickListener(BottomSheetDialog bottomSheetDialog) {
        this.dialog = bottomSheetDialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
