package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;
import com.aldavik.pixart.photoeditor.PhotoEditorView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Closes the pro sheet. The sheet is not cancelable, so this button is the plain way out.
 */
public final class ProDialogCloseClick implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public ProDialogCloseClick(BottomSheetDialog bottomSheetDialog) {
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        PhotoEditorView photoEditorView = PhotoEditPixArtActivity.photoEditorView;
        this.dialog.dismiss();
    }
}
