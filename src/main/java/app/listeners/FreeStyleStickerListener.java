/*
 * Keeps the free-style editor's alpha seek bar in step with sticker events and turns a double tap
 * on a text sticker into an edit session. Adding or clicking a sticker shows the bar at that
 * sticker's alpha, while deleting a sticker or touching outside hides the bar. A double tap hides
 * the text sticker, opens TextEditorDialogFragment with its properties, and installs a TextEditor
 * that either swaps in a new TextSticker or shows the old one again.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.FreeStyleActivity;
import com.aldavik.pixart.features.addtext.AddTextProperties;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.sticker.Sticker;
import com.aldavik.pixart.features.sticker.StickerView;
import com.aldavik.pixart.features.sticker.TextSticker;

public class FreeStyleStickerListener implements StickerView.OnStickerOperationListener {
    public final FreeStyleActivity activity;

    public FreeStyleStickerListener(FreeStyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
    }

    @Override
    public void onStickerAdded(Sticker sticker) {
        activity.stickerAlphaSeekBar.setVisibility(View.VISIBLE);
        activity.stickerAlphaSeekBar.setProgress(sticker.getAlpha());
    }

    @Override
    public void onStickerClicked(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            // Only text stickers go through replace and a redraw; every clicked sticker then shows
            // the bar at its own alpha.
            activity.photoEditorView.replace(sticker);
            activity.photoEditorView.invalidate();
        }
        activity.stickerAlphaSeekBar.setVisibility(View.VISIBLE);
        activity.stickerAlphaSeekBar.setProgress(sticker.getAlpha());
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        activity.stickerAlphaSeekBar.setVisibility(View.GONE);
    }

    @Override
    public void onStickerDragFinished(Sticker sticker) {

    }

    @Override
    public void onStickerTouchedDown(Sticker sticker) {

    }

    @Override
    public void onStickerZoomFinished(Sticker sticker) {

    }

    @Override
    public void onStickerFlipped(Sticker sticker) {

    }

    @Override
    public void onStickerDoubleTapped(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            // Double taps on other sticker kinds are ignored. The text sticker is hidden and
            // deselected while the dialog is open, and onBackButton shows it again through
            // showLastHandlingSticker.
            sticker.isShow = false;
            activity.photoEditorView.setHandlingSticker(null);
            activity.textEditorFragment = TextEditorDialogFragment.show(
                    activity,
                    ((TextSticker) sticker).addTextProperties);

        /*
         * TextEditor Implementation
         *
         * */
            activity.textEditor = new TextEditorDialogFragment.TextEditor() {
                @Override
                public void onDone(final AddTextProperties inputText) {
                    // Removes getLastHandlingSticker() from the sticker list, then adds a fresh
                    // TextSticker built from the edited properties, so the edited text takes its
                    // place.
                    activity.photoEditorView.getStickers().remove(activity.photoEditorView.getLastHandlingSticker());
                    activity.photoEditorView.addSticker(new TextSticker(activity, inputText));
                }

                @Override
                public void onBackButton() {
                    activity.photoEditorView.showLastHandlingSticker();
                }
            };
            // The fragment gets the same editor instance stored on the activity, assigned after
            // show has returned the fragment.
            activity.textEditorFragment.textEditor = activity.textEditor;
        /*
         * End TextEditor
         *
         *
         * **/


        }
    }

    @Override
    public void onTouchDownForBeauty(float x, float y) {

    }

    @Override
    public void onTouchDragForBeauty(float x, float y) {

    }

    @Override
    public void onTouchUpForBeauty(float x, float y) {

    }

    @Override
    public void onStickerTouchOutside() {
        activity.stickerAlphaSeekBar.setVisibility(View.GONE);
    }
}
