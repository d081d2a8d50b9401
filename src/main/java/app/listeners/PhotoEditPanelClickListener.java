package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

/**
 * "Add another sticker": swaps that button for the sticker category list on the photo edit screen.
 */
public final class PhotoEditPanelClickListener implements View.OnClickListener {

    public final PhotoEditPixArtActivity activity;

    public PhotoEditPanelClickListener(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public final void onClick(View view) {
        PhotoEditPixArtActivity photoEditPixArtActivity = this.activity;
        // The panel must be visible before slideUp animates it.
        photoEditPixArtActivity.addStickerLayout.setVisibility(View.GONE);
        photoEditPixArtActivity.stickerListLayout.setVisibility(View.VISIBLE);
        photoEditPixArtActivity.slideUp(photoEditPixArtActivity.stickerListLayout);
    }
}
