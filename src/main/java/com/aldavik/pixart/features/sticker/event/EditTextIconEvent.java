package com.aldavik.pixart.features.sticker.event;

import android.view.MotionEvent;

import com.aldavik.pixart.features.sticker.StickerIconEvent;
import com.aldavik.pixart.features.sticker.StickerView;

/** Opens the selected text sticker in the text editor. */
public class EditTextIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.editCurrentTextSticker();
    }
}
