package app.callbacks;

import android.graphics.Bitmap;

/** Receives a captured picture. */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
