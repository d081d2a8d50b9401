package app.listeners;

import com.aldavik.pixart.activities.GalleryActivity;

import app.adapters.FolderAdapter;

/**
 * Album choice of the gallery dialog: shows the chosen folder's photos.
 */
public final class GalleryDialogListener implements FolderAdapter.FolderAdapterListener {
    public final GalleryActivity activity;

    public GalleryDialogListener(GalleryActivity galleryActivity) {
        this.activity = galleryActivity;
    }

    @Override
    public void onFolderSelected(int position) {
        activity.showFolder(position);
    }
}
