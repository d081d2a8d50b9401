package com.aldavik.pixart.features.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A corner handle of the selected sticker. position: 0 top-left, 1 top-right, 2 bottom-left,
 * 3 bottom-right. tag names what it does (REMOVE, ZOOM, FLIP, EDIT, ROTATE, ALIGN_HORIZONTALLY);
 * iconEvent does it.
 */
public class BitmapStickerIcon extends DrawableSticker {
    public static final float RADIUS = 30f;
    public final int position;
    public final String tag;
    public StickerIconEvent iconEvent;
    public float x, y;

    public BitmapStickerIcon(Drawable drawable, int position, String tag) {
        super(drawable);
        this.position = position;
        this.tag = tag;
    }

    public void draw(Canvas canvas, float x, float y) {
        this.x = x;
        this.y = y;
        drawable.setBounds((int) (x - RADIUS), (int) (y - RADIUS), (int) (x + RADIUS), (int) (y + RADIUS));
        drawable.draw(canvas);
    }

    public boolean isTouched(float tx, float ty) {
        return (tx - x) * (tx - x) + (ty - y) * (ty - y) <= RADIUS * RADIUS;
    }
}
