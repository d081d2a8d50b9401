/*
 * Sizes the photo editor view to the render viewport's aspect ratio within the available area,
 * then makes it visible and hides the loading indicator. It also stores the viewport's width and
 * height, truncated to ints, as the activity's target size.
 */
package app.listeners;

import android.graphics.Point;
import android.view.Display;
import android.widget.RelativeLayout;

import com.aldavik.pixart.activities.EditImageActivity;

public final class EditImageLayoutRunnable implements Runnable {
    public final EditImageActivity activity;

    public EditImageLayoutRunnable(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public final void run() {
        try {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int x = point.x;
            int height = activity.photoWrapLayout.getHeight();
            float viewportHeight = activity.photoEditorView.getGLSurfaceView().getRenderViewport().height;
            float viewportWidth = activity.photoEditorView.getGLSurfaceView().getRenderViewport().width;
            // These values are stored before the branch, so they are set even when the viewport
            // fits neither way.
            activity.targetWidth = (int) viewportWidth;
            activity.targetHeight = (int) viewportHeight;
            // Fit to screen width if the scaled height fits, otherwise fit to the available height
            if ((int) (x * viewportHeight / viewportWidth) <= height) {
                // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so the view spans the
                // screen width.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                params.addRule(13);
                activity.photoEditorView.setLayoutParams(params);
                activity.photoEditorView.setVisibility(0);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (height * viewportWidth / viewportHeight), -1);
                params.addRule(13);
                activity.photoEditorView.setLayoutParams(params);
                activity.photoEditorView.setVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the loading indicator is hidden even when an exception was
        // caught.
        activity.setLoading(false);
    }
}
