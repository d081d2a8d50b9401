/*
 * Media scanner completion callback that takes no action on the scanned path or Uri; the save task
 * argument is not kept.
 */
package app.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.aldavik.pixart.activities.FreeStyleActivity;

public class FreeStyleMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public FreeStyleMediaScanListener(FreeStyleActivity.SaveImageTask saveImageTask) {
    }

    public void onScanCompleted(String str, Uri uri) {
    }
}
