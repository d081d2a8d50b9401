package app.listeners;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;
import com.aldavik.pixart.features.addtext.AddTextProperties;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.sticker.TextSticker;

/**
 * Text dialog callbacks of the photo edit screen: Done adds the text as a sticker.
 */
public class PhotoEditTextEditor implements TextEditorDialogFragment.TextEditor {
    public final PhotoEditPixArtActivity activity;

    public PhotoEditTextEditor(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public void onBackButton() {
        // With no sticker at all there is nothing to keep editing: back leaves the text tool.
        if (PhotoEditPixArtActivity.photoEditorView.getStickers().isEmpty()) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onDone(AddTextProperties addTextProperties) {
        PhotoEditPixArtActivity.photoEditorView.addSticker(new TextSticker(activity.getApplicationContext(), addTextProperties));
    }
}
