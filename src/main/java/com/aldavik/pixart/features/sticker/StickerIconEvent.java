package com.aldavik.pixart.features.sticker;

import android.view.MotionEvent;

/** What a corner icon does while it is pressed, dragged and released. */
public interface StickerIconEvent {
    default void onActionDown(StickerView stickerView, MotionEvent event) {}

    default void onActionMove(StickerView stickerView, MotionEvent event) {}

    void onActionUp(StickerView stickerView, MotionEvent event);
}
