/*
 * Restores full opacity to the image editor's adjust, filter, sticker and overlay tool layouts, as
 * a Runnable that can be posted to run later.
 */
package app.listeners;

import com.aldavik.pixart.activities.EditImageActivity;

public final class EditImageFadeRunnable implements Runnable {
    public final EditImageActivity activity;

    public EditImageFadeRunnable(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public final void run() {
        EditImageActivity editImageActivity = this.activity;
        // An alpha of 1.0 is fully opaque; all four layouts are reset together.
        editImageActivity.adjustLayout.setAlpha(1.0f);
        editImageActivity.filterLayout.setAlpha(1.0f);
        editImageActivity.stickerLayout.setAlpha(1.0f);
        editImageActivity.overlayLayout.setAlpha(1.0f);
    }
}
