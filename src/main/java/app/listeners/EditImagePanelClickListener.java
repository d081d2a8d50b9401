/*
 * Replaces the add-sticker button on the edit screen with the sticker list panel, then slides that
 * panel up into view.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.EditImageActivity;

public final class EditImagePanelClickListener implements View.OnClickListener {
    public final EditImageActivity activity;

    public EditImagePanelClickListener(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public final void onClick(View view) {
        // The panel is shown before its slide-up starts.
        activity.addStickerButton.setVisibility(View.GONE);
        activity.stickerListLayout.setVisibility(View.VISIBLE);
        activity.slideUp(activity.stickerListLayout);
    }
}
