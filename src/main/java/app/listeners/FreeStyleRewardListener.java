/*
 * Handles a reward choice on the free-style screen. If either flag is true, it locks the photo
 * editor view, redraws it and saves the collage; if both are false, it does nothing.
 */
package app.listeners;

import com.aldavik.pixart.activities.FreeStyleActivity;
import com.aldavik.pixart.photoeditor.PhotoEditorView;

import java.util.Objects;

import app.helpers.ChoiceCallback;

public final class FreeStyleRewardListener implements ChoiceCallback {
    public final FreeStyleActivity activity;

    public FreeStyleRewardListener(FreeStyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
    }

    @Override
    public final void onChoice(boolean rewarded, boolean completed) {
        FreeStyleActivity freeStyleActivity = this.activity;
        Objects.requireNonNull(freeStyleActivity);
        if (completed || rewarded) {
            PhotoEditorView photoEditorView = freeStyleActivity.photoEditorView;
            // The view is locked before saveCollage is called, and invalidate requests a redraw in
            // the locked state.
            photoEditorView.locked = true;
            photoEditorView.invalidate();
            freeStyleActivity.saveCollage(freeStyleActivity);
        }
    }
}
