/*
 * Receives callbacks from the text editor dialog for PicSewActivity. Done adds a new TextSticker
 * built from the chosen properties to the static photo editor view. Back runs the activity's back
 * handling only when the view has no stickers at all.
 */
package app.listeners;

import com.aldavik.pixart.activities.PicSewActivity;
import com.aldavik.pixart.features.addtext.AddTextProperties;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.sticker.TextSticker;

public class PicSewTextEditorListener implements TextEditorDialogFragment.TextEditor {
    public final PicSewActivity activity;

    public PicSewTextEditorListener(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    @Override // com.aldavik.pixart.features.addtext.TextEditorDialogFragment.TextEditor
    public void onBackButton() {
        // If stickers already exist, the back button does nothing here.
        if (PicSewActivity.photoEditorView.getStickers().isEmpty()) {
            this.activity.onBackPressed();
        }
    }

    @Override // com.aldavik.pixart.features.addtext.TextEditorDialogFragment.TextEditor
    public void onDone(AddTextProperties addTextProperties) {
        PicSewActivity.photoEditorView.addSticker(new TextSticker(this.activity.getApplicationContext(), addTextProperties));
    }
}
