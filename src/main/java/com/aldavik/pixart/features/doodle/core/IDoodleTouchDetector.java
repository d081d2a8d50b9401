/*
 * Contract for passing a MotionEvent to a detector that returns a boolean result.
 */
package com.aldavik.pixart.features.doodle.core;

import android.view.MotionEvent;

public interface IDoodleTouchDetector {
    boolean onTouchEvent(MotionEvent event);
}
