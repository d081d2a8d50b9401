package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

/**
 * "Add another sticker": swaps that button for the sticker category list on the photo edit screen.
 */
public final class PhotoEditPanelClickListener implements View.OnClickListener {

    public final PhotoEditPixArtActivity activity;

    public PhotoEditPanelClickListener(PhotoEditPixArtActivity adjustActivity) {
        this.activity = adjustActivity;
    }

    @Override
    public final void onClick(View view) {
        PhotoEditPixArtActivity adjustActivity = this.activity;
        // The panel must be visible before slideUp animates it.
        adjustActivity.addStickerLayout.setVisibility(View.GONE);
        adjustActivity.stickerListLayout.setVisibility(View.VISIBLE);
        adjustActivity.slideUp(adjustActivity.stickerListLayout);
    }
}
