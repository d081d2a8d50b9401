package com.aldavik.pixart.features.freestyle.custom;

import com.aldavik.pixart.features.freestyle.controller.MultiTouchEntity;

/** Told which photo of the canvas was double-tapped. */
public interface OnDoubleClickListener {
    void selectEntity(PhotoView photoView, MultiTouchEntity entity);
}
