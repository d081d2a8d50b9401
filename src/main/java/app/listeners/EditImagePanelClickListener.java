package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.EditImageActivity;

/**
 * Swaps the tool bar for the panel on the edit screen.
 */
public final class EditImagePanelClickListener implements View.OnClickListener {
    public final EditImageActivity activity;

    public EditImagePanelClickListener(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public final void onClick(View view) {
        // 8 is GONE and 0 is VISIBLE. The panel is shown before its slide-up starts.
        activity.addStickerButton.setVisibility(8);
        activity.stickerListLayout.setVisibility(0);
        activity.slideUp(activity.stickerListLayout);
    }
}
