/*
 * Builds the final PicSew image and saves it: it clears the thumbnail borders, renders the bitmap
 * with createPicSetBitmap and hands it to a new SaveImageTask.
 */
package app.listeners;

import android.graphics.Bitmap;

import com.aldavik.pixart.activities.PicSewActivity;

public final class PicSewRenderTask implements Runnable {
    public final PicSewActivity activity;

    public PicSewRenderTask(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    @Override
    public final void run() {
        PicSewActivity picSewActivity = this.activity;
        picSewActivity.clearThumbBorders();
        Bitmap bitmap = picSewActivity.createPicSetBitmap();
        picSewActivity.new SaveImageTask(bitmap).execute();
    }
}
