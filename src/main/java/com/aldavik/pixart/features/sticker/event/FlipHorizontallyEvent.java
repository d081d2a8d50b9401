/*
 * On lift, this icon action passes control to the StickerView, which mirrors its current sticker;
 * this class keeps no state of its own.
 */
package com.aldavik.pixart.features.sticker.event;

import android.view.MotionEvent;

import com.aldavik.pixart.features.sticker.StickerIconEvent;
import com.aldavik.pixart.features.sticker.StickerView;

/** Mirrors the selected sticker left to right. */
public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
