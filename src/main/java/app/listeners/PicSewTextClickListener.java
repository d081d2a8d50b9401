/*
 * Starts adding new text in the PicSew activity. It highlights the Text tool, hides the header,
 * unlocks and shows the editor over the selected picture, then opens an empty text dialog. A
 * PicSewTextEditorListener is wired in to handle the dialog's result.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PicSewActivity;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

/**
 * The Text tab: shows the editor over the selected picture and opens the text dialog; its Done adds
 * a text sticker.
 */
public final class PicSewTextClickListener implements View.OnClickListener {
    public final PicSewActivity activity;

    public PicSewTextClickListener(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    @Override
    public final void onClick(View view) {
        PicSewActivity picSewActivity = this.activity;
        picSewActivity.resetToolBackgrounds();
        picSewActivity.textButtonLayout.setBackgroundResource(R.drawable.custom_select_view);
        picSewActivity.hideHeader();
        // Clears the editor view's locked flag and redraws it, so it shows in the unlocked state.
        PicSewActivity.photoEditorView.locked = false;
        PicSewActivity.photoEditorView.invalidate();
        picSewActivity.photoEditorLayout.setVisibility(View.VISIBLE);
        picSewActivity.refreshEditor();
        // Clears the selected sticker before the empty dialog opens.
        PicSewActivity.photoEditorView.setHandlingSticker(null);
        picSewActivity.textEditorDialog = TextEditorDialogFragment.show(picSewActivity);
        PicSewTextEditorListener textEditor = new PicSewTextEditorListener(picSewActivity);
        picSewActivity.textEditor = textEditor;
        picSewActivity.textEditorDialog.textEditor = textEditor;
        // The static saving flag is reset each time text editing starts.
        PicSewActivity.isSaving = false;
    }
}
