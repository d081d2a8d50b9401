package app.listeners;

import com.aldavik.pixart.activities.FreeStyleActivity;
import com.aldavik.pixart.photoeditor.PhotoEditorView;

import java.util.Objects;

import app.helpers.ChoiceCallback;

public final class FreeStyleBackPressListener implements ChoiceCallback {
    public final FreeStyleActivity activity;

    public FreeStyleBackPressListener(FreeStyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
    }

    @Override
    public final void onChoice(boolean z, boolean z2) {
        FreeStyleActivity freeStyleActivity = this.activity;
        Objects.requireNonNull(freeStyleActivity);
        // Either flag saves. With both false, nothing happens.
        if (z2 || z) {
            PhotoEditorView photoEditorView = freeStyleActivity.photoEditorView;
            // Locks and redraws the editor before saving, so the save sees the locked view.
            photoEditorView.locked = true;
            photoEditorView.invalidate();
            freeStyleActivity.saveCollage(freeStyleActivity);
        }
    }
}
