/*
 * Forwards each move of a drag on this icon to the StickerView, which scales and rotates, and
 * reports the lift so the view can end the gesture.
 */
package com.aldavik.pixart.features.sticker.event;

import android.view.MotionEvent;

import com.aldavik.pixart.features.sticker.StickerIconEvent;
import com.aldavik.pixart.features.sticker.StickerView;

/** Scales and rotates the selected sticker around its centre while dragged. */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Runs once per drag, on lift, after the last move has been applied.
        stickerView.onZoomFinished();
    }
}
