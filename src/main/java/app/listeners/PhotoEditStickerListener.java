/*
 * Keeps the PixArt photo editor's sticker alpha bar in step with sticker events and opens the text
 * editor for text stickers. Adding or clicking a sticker shows the bar at that sticker's alpha;
 * deleting a sticker or touching outside hides it. Double-tapping a TextSticker hides it,
 * deselects it and reopens the text dialog with its properties. Done swaps it for a new sticker,
 * and back shows it again. The remaining callbacks do nothing.
 */
package app.listeners;

import android.widget.SeekBar;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;
import com.aldavik.pixart.features.addtext.AddTextProperties;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.sticker.Sticker;
import com.aldavik.pixart.features.sticker.StickerView;
import com.aldavik.pixart.features.sticker.TextSticker;

public class PhotoEditStickerListener implements StickerView.OnStickerOperationListener {
    public final PhotoEditPixArtActivity activity;

    public PhotoEditStickerListener(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public void onStickerAdded(Sticker sticker) {
        SeekBar seekBar = this.activity.stickerAlphaSeekBar;
        seekBar.setVisibility(0);
        // Progress is set from the sticker, so the bar starts at that sticker's current alpha.
        seekBar.setProgress(sticker.getAlpha());
    }

    @Override
    public void onStickerClicked(Sticker sticker) {
        // Only text stickers are passed to replace and redrawn; every clicked sticker, of any
        // type, updates the bar.
        if (sticker instanceof TextSticker) {
            PhotoEditPixArtActivity.photoEditorView.replace(sticker);
            PhotoEditPixArtActivity.photoEditorView.invalidate();
        }
        SeekBar seekBar = this.activity.stickerAlphaSeekBar;
        seekBar.setVisibility(0);
        seekBar.setProgress(sticker.getAlpha());
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        // Deleting a sticker hides the bar without changing its progress.
        this.activity.stickerAlphaSeekBar.setVisibility(8);
    }

    @Override
    public void onStickerDragFinished(Sticker sticker) {
    }

    @Override
    public void onStickerDoubleTapped(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            // Setting isShow to false hides the original while its text is edited; onBackButton
            // brings it back through showLastHandlingSticker.
            sticker.isShow = false;
            PhotoEditPixArtActivity.photoEditorView.setHandlingSticker(null);
            PhotoEditPixArtActivity photoEditPixArtActivity = this.activity;
            // The dialog opens prefilled with the sticker's existing text properties instead of
            // defaults.
            photoEditPixArtActivity.textEditorDialog = TextEditorDialogFragment.show(photoEditPixArtActivity, ((TextSticker) sticker).addTextProperties);
            TextEditorDialogFragment.TextEditor textEditor = new TextEditorDialogFragment.TextEditor() {
                @Override
                public void onBackButton() {
                    PhotoEditPixArtActivity.photoEditorView.showLastHandlingSticker();
                }

                @Override
                public void onDone(AddTextProperties addTextProperties) {
                    // The edited sticker is removed from the list, and a new TextSticker with the
                    // new properties is added, so editing replaces it rather than adding a copy.
                    PhotoEditPixArtActivity.photoEditorView.getStickers().remove(PhotoEditPixArtActivity.photoEditorView.getLastHandlingSticker());
                    PhotoEditPixArtActivity.photoEditorView.addSticker(new TextSticker(activity, addTextProperties));
                }
            };
            // The same editor is given to the activity and to the dialog, and can be set on the
            // dialog only after show() has returned the fragment.
            this.activity.textEditor = textEditor;
            this.activity.textEditorDialog.textEditor = textEditor;
        }
    }

    @Override
    public void onStickerZoomFinished(Sticker sticker) {
    }

    @Override
    public void onStickerFlipped(Sticker sticker) {
    }

    @Override
    public void onStickerTouchedDown(Sticker sticker) {
    }

    @Override
    public void onTouchDownForBeauty(float f, float f2) {
    }

    @Override
    public void onTouchDragForBeauty(float f, float f2) {
    }

    @Override
    public void onTouchUpForBeauty(float f, float f2) {
    }

    @Override
    public void onStickerTouchOutside() {
        // Touching outside any sticker hides the bar, as deleting one does.
        this.activity.stickerAlphaSeekBar.setVisibility(8);
    }
}
