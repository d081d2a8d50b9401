/*
 * Switches the PicSew screen to its canvas tool: it resets the tool backgrounds, highlights
 * bubbleLayout, hides the header and unlocks and redraws the photo editor view. It then shows the
 * editor layout, refreshes the editor, shows the bubble list and sets the static isSaving flag.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PicSewActivity;
import com.aldavik.pixart.photoeditor.PhotoEditorView;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

public final class PicSewShowCanvasClick implements View.OnClickListener {
    public final PicSewActivity activity;

    public PicSewShowCanvasClick(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    @Override
    public final void onClick(View view) {
        PicSewActivity picSewActivity = this.activity;
        picSewActivity.resetToolBackgrounds();
        picSewActivity.bubbleLayout.setBackgroundResource(R.drawable.custom_select_view);
        picSewActivity.hideHeader();
        PhotoEditorView photoEditorView = PicSewActivity.photoEditorView;
        // Unlocking is followed by invalidate, so the view redraws in the unlocked state.
        photoEditorView.locked = false;
        photoEditorView.invalidate();
        picSewActivity.photoEditorLayout.setVisibility(0);
        picSewActivity.refreshEditor();
        picSewActivity.bubbleRecycler.setVisibility(0);
        // isSaving is static, so it stays true for every instance until other code resets it.
        PicSewActivity.isSaving = true;
    }
}
