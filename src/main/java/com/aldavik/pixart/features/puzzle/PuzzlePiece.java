package com.aldavik.pixart.features.puzzle;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** One photo of the collage and the area of the layout it fills. */
public class PuzzlePiece {
    public Drawable drawable;
    public final RectF area = new RectF();

    public PuzzlePiece(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
