/*
 * Lets the gallery move to its next step only when at least two photos are selected, and runs that
 * step through an interstitial ad with GallerySelectionCallback.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.aldavik.pixart.activities.GalleryActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import ads.sdk.AdConfig;
import common.utils.AdManager;

public final class GalleryNextClickListener implements View.OnClickListener {
    public final GalleryActivity activity;

    public GalleryNextClickListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    public final void onClick(View view) {
        GalleryActivity gallery = this.activity;
        // With one photo selected the minimum_two_photo toast is shown. With two or more,
        // AdManager gets a GallerySelectionCallback for this gallery.
        if (gallery.selectedImageList.size() >= 2) {
            AdManager.showInterstitialAd(AdConfig.interstitialAd, gallery, new GallerySelectionCallback(gallery));
        } else {
            Toast.makeText(gallery.getApplicationContext(), gallery.getString(R.string.minimum_two_photo), 0).show();
        }
    }
}
