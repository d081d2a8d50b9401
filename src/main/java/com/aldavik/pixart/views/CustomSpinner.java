package com.aldavik.pixart.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that takes a listener for its drop-down events. Its only user, the stitcher, handles
 * none of them, so the listener is not kept.
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpinnerEventsListener(SpinnerEventsListener listener) {
    }

    public interface SpinnerEventsListener {
    }
}
