/*
 * Starts adding text in the image editor: it deselects the current sticker, shows the text editor
 * dialog and gives the activity and the dialog the same EditImageTextEditor.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.EditImageActivity;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;

public final class EditImageTextClick implements View.OnClickListener {
    public final EditImageActivity activity;

    public EditImageTextClick(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public final void onClick(View view) {
        EditImageActivity editImageActivity = this.activity;
        editImageActivity.photoEditorView.setHandlingSticker(null);
        editImageActivity.textEditorDialog = TextEditorDialogFragment.show(editImageActivity);
        EditImageTextEditor textEditor = new EditImageTextEditor(editImageActivity);
        editImageActivity.textEditor = textEditor;
        // This is set after show() returns, because the fragment instance exists only from that
        // call; the dialog's done and back callbacks reach this editor.
        editImageActivity.textEditorDialog.textEditor = textEditor;
    }
}
