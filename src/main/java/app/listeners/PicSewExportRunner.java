/*
 * Clears the thumbnail borders, then builds the combined PicSew bitmap and starts SaveImageTask
 * with it; the clearing always comes before the bitmap is created.
 */
package app.listeners;

import android.graphics.Bitmap;

import com.aldavik.pixart.activities.PicSewActivity;

public final class PicSewExportRunner implements Runnable {
    public final PicSewActivity activity;

    public PicSewExportRunner(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    public final void run() {
        PicSewActivity picSewActivity = this.activity;
        picSewActivity.clearThumbBorders();
        picSewActivity.new SaveImageTask(picSewActivity.createPicSetBitmap()).execute();
    }
}
