/*
 * Lets a text sticker on the PicSew editor be edited again. A double-tap hides that sticker and
 * opens the text dialog filled with its properties, then gives the dialog an editor callback. Back
 * shows the sticker again, and Done removes it and adds a new text sticker built from the edited
 * properties.
 */
package app.listeners;

import com.aldavik.pixart.activities.PicSewActivity;
import com.aldavik.pixart.features.addtext.AddTextProperties;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.sticker.Sticker;
import com.aldavik.pixart.features.sticker.StickerView;
import com.aldavik.pixart.features.sticker.TextSticker;

/**
 * A double-tap on a text sticker opens it again in the text dialog; Done swaps in the edited one.
 */
public class PicSewStickerListener implements StickerView.OnStickerOperationListener {
    public final PicSewActivity activity;

    public PicSewStickerListener(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    @Override
    public void onStickerDoubleTapped(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            // The sticker is hidden rather than removed, so Back can bring it back unchanged; only
            // Done takes it out of the sticker list.
            sticker.isShow = false;
            PicSewActivity.photoEditorView.setHandlingSticker(null);
            activity.textEditorDialog = TextEditorDialogFragment.show(activity, ((TextSticker) sticker).addTextProperties);
            TextEditorDialogFragment.TextEditor textEditor = new TextEditorDialogFragment.TextEditor() {
                @Override
                public void onBackButton() {
                    PicSewActivity.photoEditorView.showLastHandlingSticker();
                }

                @Override
                public void onDone(AddTextProperties addTextProperties) {
                    // Removes whichever sticker the view reports as last handled, then adds a
                    // fresh sticker built from the edited properties.
                    PicSewActivity.photoEditorView.getStickers().remove(PicSewActivity.photoEditorView.getLastHandlingSticker());
                    PicSewActivity.photoEditorView.addSticker(new TextSticker(activity, addTextProperties));
                }
            };
            // The same callback is stored on both the activity and the open dialog; the dialog's
            // field is set only after show returns.
            activity.textEditor = textEditor;
            activity.textEditorDialog.textEditor = textEditor;
        }
    }
}
