package app.listeners;

import android.graphics.Bitmap;

import com.aldavik.pixart.activities.CollageMakerActivity;

/**
 * Fills the collage with the picked photos, in their order. Each is decoded the way LoadImageTask
 * decodes a replacement (turned by its EXIF orientation, longest side at most 1280); a photo that
 * cannot be read leaves its area empty.
 */
public final class CollageImageLoaderRunnable implements Runnable {
    public final CollageMakerActivity activity;

    public CollageImageLoaderRunnable(CollageMakerActivity collageMakerActivity) {
        this.activity = collageMakerActivity;
    }

    @Override
    public final void run() {
        for (String path : activity.selectedImagePaths) {
            Bitmap bitmap = activity.new LoadImageTask().doInBackground(path);
            if (bitmap != null) {
                activity.puzzleView.addPiece(bitmap);
            }
        }
    }
}
