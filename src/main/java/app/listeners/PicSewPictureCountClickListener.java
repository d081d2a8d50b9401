package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PicSewActivity;

/**
 * A tap anywhere on the picture-count box opens its spinner.
 */
public final class PicSewPictureCountClickListener implements View.OnClickListener {
    public final PicSewActivity activity;

    public PicSewPictureCountClickListener(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.photoSpinner.performClick();
    }
}
