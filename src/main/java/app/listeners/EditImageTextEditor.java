/*
 * Receives the result of the image editor's text dialog. On done, it adds a TextSticker built from
 * the chosen properties to the photo editor view; on back, it may leave the screen.
 */
package app.listeners;

import com.aldavik.pixart.activities.EditImageActivity;
import com.aldavik.pixart.features.addtext.AddTextProperties;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.sticker.TextSticker;

public class EditImageTextEditor implements TextEditorDialogFragment.TextEditor {
    public final EditImageActivity activity;

    public EditImageTextEditor(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public void onBackButton() {
        // Back calls onBackPressed only when the view holds no stickers; if any sticker is
        // present, the screen stays open.
        if (activity.photoEditorView.getStickers().isEmpty()) {
            this.activity.onBackPressed();
        }
    }

    @Override
    public void onDone(AddTextProperties addTextProperties) {
        EditImageActivity editImageActivity = this.activity;
        editImageActivity.photoEditorView.addSticker(new TextSticker(editImageActivity.getApplicationContext(), addTextProperties));
    }
}
