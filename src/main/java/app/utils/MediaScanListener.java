package app.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

/** Ignores the media scanner's result. */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final MediaScanListener INSTANCE = new MediaScanListener();

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
