/*
 * Tunes the base touch gesture detector for doodling, making pinch scaling react to very small
 * finger spreads and turning off long-press detection.
 */
package com.aldavik.pixart.features.doodle;

import android.content.Context;

import com.aldavik.pixart.features.doodle.core.IDoodleTouchDetector;

import touch.gesture.detector.TouchGestureDetector;

public class DoodleTouchDetector extends TouchGestureDetector implements IDoodleTouchDetector {

    public DoodleTouchDetector(Context context, TouchGestureDetector.OnTouchGestureListener listener) {
        super(context, listener);

        // A span slop and minimum span of 1 let a pinch count as scaling almost as soon as two
        // fingers move.
        mScaleGestureDetectorApi27.mSpanSlop = 1;
        mScaleGestureDetectorApi27.mMinSpan = 1;

        mGestureDetector.setIsLongpressEnabled(false);

        // do not allow scroll after scaling
        mIsScrollAfterScaled = false;
    }
}
