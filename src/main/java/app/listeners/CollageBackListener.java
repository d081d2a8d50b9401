package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.CollageMakerActivity;

/** The header's back arrow: behaves like the system back key. */
public final class CollageBackListener implements View.OnClickListener {
    public final CollageMakerActivity activity;

    public CollageBackListener(CollageMakerActivity collageMakerActivity) {
        this.activity = collageMakerActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
