/*
 * Runnable that sizes the static PhotoEditPixArtActivity.photoEditorView to the aspect ratio of
 * its GL render viewport. It records that viewport's width and height on the activity and fits the
 * view either to the full width or to the container height, centred. It then turns the activity's
 * loading state off. The container must already be laid out when this runs, or its height reads as
 * 0.
 */
package app.listeners;

import android.graphics.Point;
import android.view.Display;
import android.widget.RelativeLayout;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

import java.util.Objects;

public final class PhotoEditLayoutUpdater implements Runnable {
    public final PhotoEditPixArtActivity activity;

    public PhotoEditLayoutUpdater(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override 
    public final void run() {
        PhotoEditPixArtActivity photoEditPixArtActivity = this.activity;
        Objects.requireNonNull(photoEditPixArtActivity);
        try {
            // The screen width from the default display is what is compared, not the container's
            // width.
            Display defaultDisplay = photoEditPixArtActivity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int i = point.x;
            int height = photoEditPixArtActivity.photoEditorLayout.getHeight();
            float viewportHeight = PhotoEditPixArtActivity.photoEditorView.getGLSurfaceView().getRenderViewport().height;
            float viewportWidth = PhotoEditPixArtActivity.photoEditorView.getGLSurfaceView().getRenderViewport().width;
            // These casts truncate; the float values are still used for the ratio below.
            photoEditPixArtActivity.viewportWidth = (int) viewportWidth;
            photoEditPixArtActivity.viewportHeight = (int) viewportHeight;
            // fit to screen width if the scaled height fits, otherwise fit to the container height
            if (((int) ((((float) i) * viewportHeight) / viewportWidth)) <= height) {
                // MATCH_PARENT width and WRAP_CONTENT height, centred in the parent (rule 13 is
                // CENTER_IN_PARENT), and made visible.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                layoutParams.addRule(13);
                PhotoEditPixArtActivity.photoEditorView.setLayoutParams(layoutParams);
                PhotoEditPixArtActivity.photoEditorView.setVisibility(0);
            } else {
                // Continuing the example with height 1400: the width is 1400*1000/1500 = 933 after
                // truncation, and the height fills the parent.
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) ((((float) height) * viewportWidth) / viewportHeight), -1);
                layoutParams2.addRule(13);
                PhotoEditPixArtActivity.photoEditorView.setLayoutParams(layoutParams2);
                PhotoEditPixArtActivity.photoEditorView.setVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is outside the try, so the loading state is cleared even if the measurement or
        // layout step threw.
        photoEditPixArtActivity.setLoading(false);
    }
}
