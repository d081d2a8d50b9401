/*
 * Stores a delivered bitmap in slot 0 of an array owned by the caller, which reads it afterward;
 * the array needs at least one element.
 */
package app.listeners;

import android.graphics.Bitmap;

import app.callbacks.BitmapCallback;

public final class EditImageBitmapHolder implements BitmapCallback {
    public final Bitmap[] bitmaps;

    public EditImageBitmapHolder(Bitmap[] bitmapHolder) {
        this.bitmaps = bitmapHolder;
    }

    public final void onBitmapReady(Bitmap bitmap) {
        this.bitmaps[0] = bitmap;
    }
}
