/*
 * Keeps a single-element Bitmap array and stores the bitmap given to onBitmapReady in its slot 0,
 * so the caller can read it afterwards.
 */
package app.listeners;

import android.graphics.Bitmap;

import app.callbacks.BitmapCallback;

public final class BitmapResultHolder implements BitmapCallback {
    public final Bitmap[] bitmaps;

    public BitmapResultHolder(Bitmap[] bitmapArr) {
        this.bitmaps = bitmapArr;
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        bitmaps[0] = bitmap;
    }
}
