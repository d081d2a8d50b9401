/*
 * Feeds each touch event first to a span-based scale detector and then to a platform
 * GestureDetector, whose scroll callback is refused while a scale is in progress. mHasScaled is
 * reset on ACTION_DOWN and set once scaling starts; if mIsScrollAfterScaled is false, it blocks
 * scrolling for the rest of that gesture. mIsScrolling makes onScrollBegin fire once per scroll
 * and is cleared on up, on cancel or by a blocking scale. The scale detector takes the span as
 * twice the mean finger distance from the centroid.
 */
package touch.gesture.detector;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * One-finger scroll and two-finger scale in one detector: scroll gets begin/scroll calls, a
 * pinch gets scale calls (and, unless mIsScrollAfterScaled, ends scrolling until all fingers are up).
 */
public class TouchGestureDetector {

    public interface OnTouchGestureListener {
        default void onScrollBegin(MotionEvent e) {
        }

        default boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        default boolean onScale(ScaleGestureDetectorApi27 detector) {
            return false;
        }
    }

    protected final GestureDetector mGestureDetector;
    protected final ScaleGestureDetectorApi27 mScaleGestureDetectorApi27;
    /**
     * True lets one-finger scrolling resume after a pinch in the same gesture. False blocks it
     * until the next ACTION_DOWN.
     */
    protected boolean mIsScrollAfterScaled = true;
    private final OnTouchGestureListener mListener;
    private boolean mIsScrolling, mHasScaled;

    public TouchGestureDetector(Context context, OnTouchGestureListener listener) {
        mListener = listener;
        mScaleGestureDetectorApi27 = new ScaleGestureDetectorApi27(context, listener);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A scroll is refused during a pinch, and after one too when scrolling after a
                // scale is off.
                if (mScaleGestureDetectorApi27.isInProgress() || (mHasScaled && !mIsScrollAfterScaled)) {
                    return false;
                }
                if (!mIsScrolling) {
                    mIsScrolling = true;
                    // The listener gets e1, the down event of the gesture, as the scroll's
                    // starting point.
                    mListener.onScrollBegin(e1);
                }
                return mListener.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHasScaled = false;
        }
        // The scale detector runs first, so mHasScaled is already updated when the scroll callback
        // checks it for this same event.
        mScaleGestureDetectorApi27.onTouchEvent(event);
        if (mScaleGestureDetectorApi27.isInProgress()) {
            mHasScaled = true;
        }
        mGestureDetector.onTouchEvent(event);
        boolean scaleStopsScroll = mHasScaled && !mIsScrollAfterScaled;
        // Once a scale blocks scrolling, mIsScrolling is cleared, so any later permitted scroll
        // starts with a fresh onScrollBegin.
        if (mIsScrolling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || scaleStopsScroll)) {
            mIsScrolling = false;
        }
        return true;
    }

    /** Two-finger scale detection with settable span slop and minimum span. */
    public static class ScaleGestureDetectorApi27 {
        public int mSpanSlop, mMinSpan;
        private final OnTouchGestureListener listener;
        private boolean inProgress;
        private float startSpan, prevSpan, currSpan, focusX, focusY;

        public ScaleGestureDetectorApi27(Context context, OnTouchGestureListener listener) {
            this.listener = listener;
            // The span slop is twice the touch slop and the minimum span is three slops, so a
            // touch slop of 16 px gives 32 and 96.
            mSpanSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
            mMinSpan = mSpanSlop * 3;
        }

        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            // On ACTION_POINTER_UP the lifting finger is left out, so the focus and span describe
            // the fingers that remain. count stays at least 1, because this action comes only with
            // two or more pointers.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            int count = 0;
            float sumX = 0, sumY = 0, deviation = 0;
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i != skip) {
                    sumX += event.getX(i);
                    sumY += event.getY(i);
                    count++;
                }
            }
            focusX = sumX / count;
            focusY = sumY / count;
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i != skip) {
                    deviation += Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY);
                }
            }
            // Two fingers 200 px apart each lie 100 px from the centroid, so the sum is 200 and
            // 200 / 2 * 2 gives a span of 200, the finger distance. One finger gives 0.
            float span = count > 1 ? deviation / count * 2 : 0;
            // Any action other than a move ends scaling and resets the baseline, so each change in
            // finger count starts a new scale that must cross the slop again.
            if (action != MotionEvent.ACTION_MOVE) {
                inProgress = false;
                startSpan = prevSpan = currSpan = span;
                return true;
            }
            currSpan = span;
            // Scaling starts only with two or more fingers at least mMinSpan apart, once the span
            // moves more than the slop from its start. From a start of 150 with a slop of 32, the
            // span must go above 182 or below 118. Setting prevSpan here makes the first factor 1.
            if (!inProgress && count > 1 && span >= mMinSpan && Math.abs(span - startSpan) > mSpanSlop) {
                prevSpan = span;
                inProgress = true;
            }
            // prevSpan advances only when the listener returns true, so a listener that returns
            // false next gets the factor built up since the last accepted span.
            if (inProgress && listener.onScale(this)) {
                prevSpan = currSpan;
            }
            return true;
        }

        public boolean isInProgress() {
            return inProgress;
        }

        public float getScaleFactor() {
            // A zero previous span, as with one finger, yields a neutral factor of 1 instead of
            // dividing by zero.
            return prevSpan > 0 ? currSpan / prevSpan : 1;
        }

        public float getFocusX() {
            return focusX;
        }

        public float getFocusY() {
            return focusY;
        }
    }
}
