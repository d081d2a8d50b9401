/*
 * Makes one shared holder lazily on the first getInstance call; after that, every caller reads and
 * changes the same mutable photo list.
 */
package com.aldavik.pixart.features.freestyle.utils;

import com.aldavik.pixart.features.freestyle.controller.MultiTouchEntity;

import java.util.ArrayList;
import java.util.List;

/** Process-wide list of the free-style photos. */
public class ResultContainer {
    private static ResultContainer instance;
    public List<MultiTouchEntity> mImages = new ArrayList<>();

    public static ResultContainer getInstance() {
        if (instance == null) {
            instance = new ResultContainer();
        }
        return instance;
    }
}
