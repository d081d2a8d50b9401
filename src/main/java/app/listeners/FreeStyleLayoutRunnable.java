/*
 * Fits the currently selected photo editor view to its render viewport's aspect ratio within the
 * wrap layout, then shows it and hides the loading indicator. Unlike the edit-image layout step,
 * it reads the view from the static FreeStyleActivity.selectedPhotoEditorView. It stores no target
 * size.
 */
package app.listeners;

import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldavik.pixart.activities.FreeStyleActivity;

public class FreeStyleLayoutRunnable implements Runnable {

    public final FreeStyleActivity activity;

    public FreeStyleLayoutRunnable(FreeStyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
    }

    @Override
    public void run() {
        try {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            // The full display width is the width the view gets in the first branch.
            int i = point.x;
            int height = activity.photoWrapLayout.getHeight();
            float viewportHeight = FreeStyleActivity.selectedPhotoEditorView.getGLSurfaceView().getRenderViewport().height;
            float viewportWidth = FreeStyleActivity.selectedPhotoEditorView.getGLSurfaceView().getRenderViewport().width;
            // Fit to screen width if the scaled height fits, otherwise fit to the available height
            if (((int) (i * viewportHeight / viewportWidth)) <= height) {
                // MATCH_PARENT width and WRAP_CONTENT height: the view takes the screen width and
                // a height that follows the aspect ratio.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                layoutParams.addRule(13);
                FreeStyleActivity.selectedPhotoEditorView.setLayoutParams(layoutParams);
                FreeStyleActivity.selectedPhotoEditorView.setVisibility(View.VISIBLE);
            } else {
                // The width is scaled from the wrap height. For example, a height of 1200 and a
                // 1000x1500 viewport give 800.
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (height * viewportWidth / viewportHeight), -1);
                layoutParams2.addRule(13);
                FreeStyleActivity.selectedPhotoEditorView.setLayoutParams(layoutParams2);
                FreeStyleActivity.selectedPhotoEditorView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try/catch, so loading ends even if measuring or sizing threw.
        activity.setLoading(false);
    }
}
