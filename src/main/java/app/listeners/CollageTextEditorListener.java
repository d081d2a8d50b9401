/*
 * Receives the text editor's result for the collage screen. A confirmed text becomes a new
 * TextSticker in the sticker view. Backing out of the editor leaves the activity only when the
 * sticker view holds no stickers.
 */
package app.listeners;

import com.aldavik.pixart.activities.CollageMakerActivity;
import com.aldavik.pixart.features.addtext.AddTextProperties;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.sticker.TextSticker;

public class CollageTextEditorListener implements TextEditorDialogFragment.TextEditor {
    public final CollageMakerActivity activity;

    public CollageTextEditorListener(CollageMakerActivity collageMakerActivity) {
        this.activity = collageMakerActivity;
    }

    @Override
    public void onDone(AddTextProperties addTextProperties) {
        activity.stickerView.addSticker(new TextSticker(activity.getApplicationContext(), addTextProperties));
    }

    @Override
    public void onBackButton() {
        // When one or more stickers are present, the back press is not forwarded and nothing
        // happens here.
        if (activity.stickerView
                .getStickers().isEmpty()) {
            activity.onBackPressed();
        }
    }
}
