/*
 * When a touch on this sticker icon ends, the action is handed to the StickerView, which centres
 * its current sticker across its width.
 */
package com.aldavik.pixart.features.sticker.event;

import android.view.MotionEvent;

import com.aldavik.pixart.features.sticker.StickerIconEvent;
import com.aldavik.pixart.features.sticker.StickerView;

/** Centres the selected sticker horizontally. */
public class AlignHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.alignCurrentStickerHorizontally();
    }
}
