/*
 * Turns the gallery selection into a JSON array of image paths and opens the editor chosen by the
 * app-wide layout mode. The paths keep the order of the selection list and travel in the
 * selectedImages extra for each target.
 */
package app.listeners;

import android.content.Intent;

import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.activities.CollageMakerActivity;
import com.aldavik.pixart.activities.FreeStyleActivity;
import com.aldavik.pixart.activities.GalleryActivity;
import com.aldavik.pixart.activities.PicSewActivity;
import com.aldavik.pixart.models.ImageData;
import com.google.gson.Gson;

import app.interfaces.ActionCallback;

import java.util.ArrayList;
import java.util.Objects;

public final class GallerySelectionCallback implements ActionCallback {
    public final GalleryActivity activity;

    public GallerySelectionCallback(GalleryActivity gallery) {
        this.activity = gallery;
    }

    @Override
    public final void onSelectionConfirmed() {
        GalleryActivity gallery = this.activity;
        // requireNonNull throws NullPointerException if the gallery is null; the same check on
        // PixArtApp.instance comes before each layoutMode read.
        Objects.requireNonNull(gallery);
        ArrayList selectedImages = new ArrayList();
        for (ImageData data : gallery.selectedImageList) {
            selectedImages.add(data.getImagePath());
        }
        Objects.requireNonNull(PixArtApp.instance);
        // Matching ignores case, so "Grid" also picks the collage maker. layoutMode must be
        // non-null, or equalsIgnoreCase throws.
        if (PixArtApp.layoutMode.equalsIgnoreCase("grid")) {
            Intent collageIntent = new Intent(gallery, CollageMakerActivity.class);
            collageIntent.putExtra("selectedImages", new Gson().toJson(selectedImages));
            gallery.startActivity(collageIntent);
            // Only the grid branch finishes the gallery, so returning from free-style or picsew
            // lands back on it.
            gallery.finish();
        } else {
            Objects.requireNonNull(PixArtApp.instance);
            if (PixArtApp.layoutMode.equalsIgnoreCase("freestyle")) {
                Intent freeStyleIntent = new Intent(gallery, FreeStyleActivity.class);
                freeStyleIntent.putExtra("selectedImages", new Gson().toJson(selectedImages));
                gallery.startActivity(freeStyleIntent);
            } else {
                Objects.requireNonNull(PixArtApp.instance);
                // Any mode other than grid, freestyle or picsew starts nothing.
                if (PixArtApp.layoutMode.equalsIgnoreCase("picsew")) {
                    Intent picSewIntent = new Intent(gallery, PicSewActivity.class);
                    picSewIntent.putExtra("selectedImages", new Gson().toJson(selectedImages));
                    gallery.startActivity(picSewIntent);
                }
            }
        }
    }
}
