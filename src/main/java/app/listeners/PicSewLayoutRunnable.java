/*
 * Sizes the PicSew photo editor view to fit its wrapper while keeping the aspect ratio of the GL
 * render viewport, then makes it visible and clears the loading state. It fills the screen width
 * when the scaled height fits; otherwise it fills the wrapper height and narrows the width. It
 * reads the wrapper's measured height, so it must run after that wrapper has been laid out.
 */
package app.listeners;

import android.graphics.Point;
import android.view.Display;
import android.widget.RelativeLayout;

import com.aldavik.pixart.activities.PicSewActivity;

import java.util.Objects;

public final class PicSewLayoutRunnable implements Runnable {
    public final PicSewActivity activity;

    public PicSewLayoutRunnable(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    @Override
    public final void run() {
        PicSewActivity picSewActivity = this.activity;
        Objects.requireNonNull(picSewActivity);
        try {
            Display defaultDisplay = picSewActivity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int i = point.x;
            int height = picSewActivity.photoWrapLayout.getHeight();
            float viewportHeight = PicSewActivity.photoEditorView.getGLSurfaceView().getRenderViewport().height;
            float viewportWidth = PicSewActivity.photoEditorView.getGLSurfaceView().getRenderViewport().width;
            // This is the height needed at full screen width: a 1080-wide screen with a 1000x1500
            // viewport needs 1620.
            int renderViewport = (int) ((((float) i) * viewportHeight) / viewportWidth);
            RelativeLayout.LayoutParams layoutParams;
            if (renderViewport <= height) {
                layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                // Rule 13 is CENTER_IN_PARENT.
                layoutParams.addRule(13);
                PicSewActivity.photoEditorView.setLayoutParams(layoutParams);
                PicSewActivity.photoEditorView.setVisibility(0);
            } else {
                // When too tall, the width is scaled from the wrapper height: a height of 1200
                // with that viewport gives a width of 800.
                layoutParams = new RelativeLayout.LayoutParams((int) ((((float) height) * viewportWidth) / viewportHeight), -1);
                layoutParams.addRule(13);
                PicSewActivity.photoEditorView.setLayoutParams(layoutParams);
                PicSewActivity.photoEditorView.setVisibility(0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Loading is cleared even if sizing throws, because the catch only prints the stack trace
        // and falls through.
        picSewActivity.setLoading(false);
    }
}
