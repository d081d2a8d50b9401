/*
 * Starts adding text to a collage: it deselects the current sticker, shows the text editor dialog
 * and wires one CollageTextEditorListener into both the activity and the dialog.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.CollageMakerActivity;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;

public final class CollageMakerTextClick implements View.OnClickListener {
    public final CollageMakerActivity activity;

    public CollageMakerTextClick(CollageMakerActivity collageMakerActivity) {
        this.activity = collageMakerActivity;
    }

    @Override
    public final void onClick(View view) {
        CollageMakerActivity collageMakerActivity = this.activity;
        // The handled sticker is cleared before the dialog opens, so no sticker stays selected
        // while text is typed.
        collageMakerActivity.puzzleView.setHandlingSticker(null);
        collageMakerActivity.textEditorDialog = TextEditorDialogFragment.show(collageMakerActivity);
        // The same listener instance is stored on the activity and on the dialog; the dialog field
        // can be set only after show() has returned the fragment.
        CollageTextEditorListener collageTextEditorListener = new CollageTextEditorListener(collageMakerActivity);
        collageMakerActivity.textEditor = collageTextEditorListener;
        collageMakerActivity.textEditorDialog.textEditor = collageTextEditorListener;
    }
}
