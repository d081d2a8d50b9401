package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;
import com.aldavik.pixart.photoeditor.PhotoEditorView;

/**
 * Closes the given dialog and changes no editor state.
 */
public final class PhotoEditDismissClick implements View.OnClickListener {
    public final Dialog dialog;

    public PhotoEditDismissClick(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PhotoEditorView photoEditorView = PhotoEditPixArtActivity.photoEditorView;
        this.dialog.dismiss();
    }
}
