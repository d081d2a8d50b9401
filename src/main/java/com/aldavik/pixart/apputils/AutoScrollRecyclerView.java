/*
 * Scrolls the list by itself: scheduleAutoScroll posts scrollStep, which moves scrollSpeed pixels
 * (leftward when reverse) and reposts itself every 16 ms until ready is false or resetScrollState
 * removes it. The scheduled flag stops a second chain from starting, and detaching from the window
 * ends the chain. Touch can be switched off so that drags don't move the list.
 */
package com.aldavik.pixart.apputils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that scrolls itself by scrollSpeed pixels a frame once scheduleAutoScroll is
 * called; with looping on it starts over from the first item when the end is reached.
 */
public class AutoScrollRecyclerView extends RecyclerView {
    public int scrollSpeed = 2;
    public boolean reverse;
    public boolean ready;
    private boolean loopEnabled;
    private boolean canTouch = true;
    private boolean scheduled;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // A false ready ends the chain here and clears scheduled, so a later
            // scheduleAutoScroll can start it again; ready must be true before scheduling or the
            // first frame stops.
            if (!ready) {
                scheduled = false;
                return;
            }
            int dx = reverse ? -scrollSpeed : scrollSpeed;
            // At the end with looping on, jump back: to item 0 going forward, or to the last item
            // in reverse.
            if (!canScrollHorizontally(dx) && loopEnabled) {
                scrollToPosition(reverse && getAdapter() != null ? getAdapter().getItemCount() - 1 : 0);
            } else {
                scrollBy(dx, 0);
            }
            postDelayed(this, 16);
        }
    };

    public AutoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetScrollState() {
        removeCallbacks(scrollStep);
        scheduled = false;
    }

    public void scheduleAutoScroll() {
        if (!scheduled) {
            scheduled = true;
            postDelayed(scrollStep, 16);
        }
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return canTouch && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return canTouch && super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        resetScrollState();
        super.onDetachedFromWindow();
    }
}
