/*
 * Routes a click on its view to the PicSew activity's back handling, so the view behaves like
 * pressing the back key.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PicSewActivity;

public final class PicSewCloseTextClickListener implements View.OnClickListener {
    public final PicSewActivity activity;

    public PicSewCloseTextClickListener(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
