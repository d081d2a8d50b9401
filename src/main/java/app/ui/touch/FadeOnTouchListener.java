package app.ui.touch;

import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

import app.ui.dialogs.BeautyDialog;

// Touch listener that hides the GL surface view while the screen is pressed.
public final class FadeOnTouchListener implements View.OnTouchListener {
    public final BeautyDialog host;

    public FadeOnTouchListener(BeautyDialog host) {
        this.host = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Every action except ACTION_UP and ACTION_CANCEL is consumed.
        boolean result = true;
        BeautyDialog dialog = this.host;
        // A null host throws NullPointerException here, before any alpha change.
        Objects.requireNonNull(dialog);
        // Get the touch event's action.
        int action = event.getActionMasked();
        // Secondary-pointer down and up actions fall to default and leave the alpha unchanged.
        switch (action) {
            // Make the GL surface view fully transparent when the user touches
            // the screen.
            case MotionEvent.ACTION_DOWN:
                dialog.glViewHost.getGLSurfaceView().setAlpha(0.0F);
                break;
            // Make the GL surface view fully opaque again when the user lifts
            // the touch, or when a parent takes the gesture over and cancels it.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dialog.glViewHost.getGLSurfaceView().setAlpha(1.0F);
                // Returning false passes the release on to the view's own onTouchEvent, so click
                // handling still runs.
                result = false;
                break;
            default:
                break;
        }
        return result;
    }
}
