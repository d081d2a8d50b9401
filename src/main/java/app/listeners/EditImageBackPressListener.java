package app.listeners;


import com.aldavik.pixart.activities.EditImageActivity;

import java.util.Objects;

import app.helpers.ChoiceCallback;

public final class EditImageBackPressListener implements ChoiceCallback {
    public final EditImageActivity activity;

    public EditImageBackPressListener(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public final void onChoice(boolean z, boolean z2) {
        EditImageActivity editImageActivity = this.activity;
        Objects.requireNonNull(editImageActivity);
        // Either flag starts the save. With both false, nothing happens.
        if (z2 || z) {
            editImageActivity.photoEditorView.setHandlingSticker(null);
            // The bake task saves once the baked picture is in place.
            editImageActivity.new FilterInitTask(null).execute(new Void[0]);
        }
    }
}
