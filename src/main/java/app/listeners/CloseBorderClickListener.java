package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PicSewActivity;

/**
 * Closes the background colour panel and brings the tool row back.
 */
public final class CloseBorderClickListener implements View.OnClickListener {
    public final PicSewActivity activity;

    public CloseBorderClickListener(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.borderLayout.setVisibility(View.GONE);
        this.activity.slideUp(this.activity.toolsRecycler);
    }
}
