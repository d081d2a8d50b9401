package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.aldavik.pixart.activities.PicSewActivity;
import com.aldavik.pixart.photoeditor.PhotoEditorView;

/**
 * Closes the given dialog and changes no editor state.
 */
public final class PicSewDismissClick implements View.OnClickListener {
    public final Dialog dialog;

    public PicSewDismissClick(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PhotoEditorView photoEditorView = PicSewActivity.photoEditorView;
        this.dialog.dismiss();
    }
}
