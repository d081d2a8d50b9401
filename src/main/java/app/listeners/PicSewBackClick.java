/*
 * Routes a click to the PicSew activity's onBackPressed, so the button acts exactly like the
 * system back key.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PicSewActivity;

public final class PicSewBackClick implements View.OnClickListener {
    public final PicSewActivity activity;

    public PicSewBackClick(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
