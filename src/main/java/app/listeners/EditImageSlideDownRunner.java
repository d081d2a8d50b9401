/*
 * Runnable that slides down the edit activity's adjust, filter, sticker and overlay panels in that
 * order, so one posted run collapses all four panels together.
 */
package app.listeners;

import com.aldavik.pixart.activities.EditImageActivity;

public final class EditImageSlideDownRunner implements Runnable {
    public final EditImageActivity activity;

    public EditImageSlideDownRunner(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    public final void run() {
        EditImageActivity editImageActivity = this.activity;
        editImageActivity.slideDown(editImageActivity.adjustLayout);
        editImageActivity.slideDown(editImageActivity.filterLayout);
        editImageActivity.slideDown(editImageActivity.stickerLayout);
        editImageActivity.slideDown(editImageActivity.overlayLayout);
    }
}
