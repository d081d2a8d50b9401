/*
 * Receives a bitmap through BitmapCallback and writes it into slot 0 of a caller-owned array, so
 * the caller can read the result afterwards.
 */
package app.listeners;

import android.graphics.Bitmap;

import com.aldavik.pixart.activities.CollageMakerActivity;

import app.callbacks.BitmapCallback;

public class BitmapHolderCallback implements BitmapCallback {
    public final Bitmap[] bitmaps;

    public BitmapHolderCallback(CollageMakerActivity.CaptureBitmapTask captureBitmapTask, Bitmap[] bitmapArr) {
        // The array is held by reference, so the caller sees writes made through this holder.
        this.bitmaps = bitmapArr;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // Overwrites slot 0; an empty array makes this throw ArrayIndexOutOfBoundsException.
        this.bitmaps[0] = bitmap;
    }
}
