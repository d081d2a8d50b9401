package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

/**
 * Back arrow of the photo edit screen: behaves like the system back key.
 */
public final class PhotoEditBackClickListener implements View.OnClickListener {
    public final PhotoEditPixArtActivity activity;

    public PhotoEditBackClickListener(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
