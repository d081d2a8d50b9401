/*
 * Keeps the editor's sticker alpha bar in sync with sticker events on the photo view. It shows the
 * bar and loads the sticker's alpha on add or click, and hides it on delete or a touch outside. On
 * a double tap of a text sticker, it hides that sticker and opens the text dialog with its
 * properties. Back shows the sticker again, while Done removes it and adds a new text sticker
 * built from the edited properties. The activity's textEditorDialog, textEditor and
 * photoEditorView are shared state that this listener writes and reads.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.EditImageActivity;
import com.aldavik.pixart.features.addtext.AddTextProperties;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.sticker.Sticker;
import com.aldavik.pixart.features.sticker.StickerView;
import com.aldavik.pixart.features.sticker.TextSticker;

/**
 * Keeps the edit-image alpha bar in step with the selected sticker; a double tap (or the edit icon)
 * on a text sticker reopens the text dialog with its properties and replaces it on Done.
 */
public class EditImageStickerListener implements StickerView.OnStickerOperationListener {
    public final EditImageActivity activity;

    public EditImageStickerListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStickerAdded(Sticker sticker) {
        activity.stickerAlphaSeekBar.setVisibility(View.VISIBLE);
        // The bar's progress is set directly to the sticker's alpha, so it uses the same range as
        // the alpha value.
        activity.stickerAlphaSeekBar.setProgress(sticker.getAlpha());
    }

    @Override
    public void onStickerClicked(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            // A tapped text sticker is handed to replace and the view is redrawn. Other stickers
            // only update the alpha bar.
            activity.photoEditorView.replace(sticker);
            activity.photoEditorView.invalidate();
        }
        activity.stickerAlphaSeekBar.setVisibility(View.VISIBLE);
        activity.stickerAlphaSeekBar.setProgress(sticker.getAlpha());
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        // Hidden because no sticker is left for the bar to act on.
        activity.stickerAlphaSeekBar.setVisibility(View.GONE);
    }

    @Override
    public void onStickerTouchOutside() {
        activity.stickerAlphaSeekBar.setVisibility(View.GONE);
    }

    @Override
    public void onStickerDoubleTapped(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            // Hidden while its properties are edited; Back shows it again, Done replaces it.
            sticker.isShow = false;
            // Clearing the handling sticker removes its selection handles while the dialog is
            // open.
            activity.photoEditorView.setHandlingSticker(null);
            activity.textEditorDialog = TextEditorDialogFragment.show(activity, ((TextSticker) sticker).addTextProperties);
            activity.textEditor = new TextEditorDialogFragment.TextEditor() {
                @Override
                public void onBackButton() {
                    activity.photoEditorView.showLastHandlingSticker();
                }

                @Override
                public void onDone(AddTextProperties addTextProperties) {
                    // The sticker removed here is the last handled one, meaning the text sticker
                    // hidden for editing, so Done swaps it for the new one instead of duplicating
                    // it.
                    activity.photoEditorView.getStickers().remove(activity.photoEditorView.getLastHandlingSticker());
                    activity.photoEditorView.addSticker(new TextSticker(activity, addTextProperties));
                }
            };
            // The dialog gets the same editor object the activity keeps, so its Back and Done
            // reach the handlers above.
            activity.textEditorDialog.textEditor = activity.textEditor;
        }
    }
}
