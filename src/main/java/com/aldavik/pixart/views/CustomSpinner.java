package com.aldavik.pixart.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that tells its listener when its drop-down opens and when it closes again.
 */
public class CustomSpinner extends AppCompatSpinner {
    private SpinnerEventsListener listener;
    private boolean openInitiated = false;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpinnerEventsListener(SpinnerEventsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        openInitiated = true;
        if (listener != null) {
            listener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // the drop-down took the focus while open; getting it back means it closed
        if (openInitiated && hasFocus) {
            openInitiated = false;
            if (listener != null) {
                listener.onSpinnerClosed(this);
            }
        }
    }

    public interface SpinnerEventsListener {
        default void onSpinnerOpened(Spinner spinner) {
        }

        default void onSpinnerClosed(Spinner spinner) {
        }
    }
}
