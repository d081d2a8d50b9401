package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.aldavik.pixart.activities.FreeStyleActivity;
import com.aldavik.pixart.photoeditor.PhotoEditorView;

/**
 * Dismisses the dialog it was built with. It holds no other state.
 */
public final class DismissDialogClick implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClick(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override 
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        PhotoEditorView photoEditorView = FreeStyleActivity.selectedPhotoEditorView;
        dialog.dismiss();
    }
}
