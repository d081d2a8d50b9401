package app.listeners;

import com.aldavik.pixart.activities.GalleryActivity;

import app.adapters.FolderAdapter;

/**
 * Only stores the gallery activity; it declares no methods of its own.
 */
public final class GalleryDialogListener implements FolderAdapter.FolderAdapterListener {
    public final GalleryActivity activity;

    public GalleryDialogListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }


}
