/*
 * Completion callback for a media scan of a saved collage; it takes no action when the scan
 * finishes, and the task argument is not stored.
 */
package app.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.aldavik.pixart.activities.CollageMakerActivity;

public class CollageMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public CollageMediaScanListener(CollageMakerActivity.SaveCollageTask saveCollageTask) {
    }

    @Override
    public void onScanCompleted(String str, Uri uri) {
    }
}
