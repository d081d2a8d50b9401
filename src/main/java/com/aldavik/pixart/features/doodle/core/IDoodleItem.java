package com.aldavik.pixart.features.doodle.core;

import android.graphics.Canvas;

/** One thing drawn on the doodle picture (a stroke), drawn in picture pixels. */
public interface IDoodleItem {
    void draw(Canvas canvas);
}
