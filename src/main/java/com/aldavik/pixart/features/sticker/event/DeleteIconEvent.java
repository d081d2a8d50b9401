/*
 * When the touch on this icon is lifted, the StickerView is asked to remove whichever sticker is
 * currently selected; this class holds no state.
 */
package com.aldavik.pixart.features.sticker.event;

import android.view.MotionEvent;

import com.aldavik.pixart.features.sticker.StickerIconEvent;
import com.aldavik.pixart.features.sticker.StickerView;

/** Removes the selected sticker. */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
