/*
 * Saves sticker edits on the PicSew screen. It locks the shared static editor view and, if
 * stickers exist, draws them onto a copy of the current bitmap. That copy becomes the editor's
 * source and the preview image's stored bitmap. Then the text, bubble and align panels are hidden,
 * the root layout is shown, and the activity's back handling runs.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.aldavik.pixart.activities.PicSewActivity;
import com.aldavik.pixart.photoeditor.PhotoEditorView;

public final class PicSewSaveClickListener implements View.OnClickListener {
    public final PicSewActivity activity;

    public PicSewSaveClickListener(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    @Override
    public final void onClick(View view) {
        PicSewActivity.photoEditorView.setHandlingSticker(null);
        PhotoEditorView editorView = PicSewActivity.photoEditorView;
        // The editor is locked and redrawn before any merge, so its state changes even when there
        // are no stickers.
        editorView.locked = true;
        editorView.invalidate();
        // Without stickers there is nothing to merge, so only the panel changes and the back step
        // below run.
        if (!PicSewActivity.photoEditorView.getStickers().isEmpty()) {
            activity.setLoading(true);
            // Draw the stickers over the current image and use the result as the new source
            Bitmap currentBitmap = PicSewActivity.photoEditorView.getCurrentBitmap();
            // The merged bitmap matches the current bitmap's size and uses ARGB_8888, so
            // transparency is kept.
            Bitmap mergedBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mergedBitmap);
            // A null source rect with a destination of the full size copies the image 1:1.
            canvas.drawBitmap(currentBitmap, null,
                    new RectF(0.0F, 0.0F, currentBitmap.getWidth(), currentBitmap.getHeight()), null);
            PicSewActivity.photoEditorView.drawStickersOn(mergedBitmap);
            PicSewActivity.photoEditorView.setVisibility(8);
            activity.photoEditorLayout.setVisibility(View.GONE);
            PicSewActivity.photoEditorView.setImageSource(mergedBitmap);
            // The stored bitmap is read back from the view after setImageSource rather than taken
            // from mergedBitmap.
            Bitmap updatedBitmap = PicSewActivity.photoEditorView.getCurrentBitmap();
            // Keyed by the preview view's id, so a later save for the same preview replaces this
            // entry.
            activity.editedBitmaps.put(activity.previewImageId, updatedBitmap);
            ImageView previewImage = (ImageView) activity.findViewById(activity.previewImageId);
            Glide.with(activity).load(updatedBitmap).into(previewImage);
            // The stickers are now part of the image, so clearing them stops a later save from
            // drawing them again.
            PicSewActivity.photoEditorView.getStickers().clear();
            PicSewActivity.photoEditorView.getGLSurfaceView().setAlpha(1.0F);
            activity.setLoading(false);
        }
        activity.textLayout.setVisibility(View.GONE);
        activity.bubbleRecycler.setVisibility(View.GONE);
        activity.alignLayout.setVisibility(View.GONE);
        activity.rootLayout.setVisibility(View.VISIBLE);
        // The back call comes after the views are reset, so it sees the root layout visible again.
        activity.onBackPressed();
    }
}
