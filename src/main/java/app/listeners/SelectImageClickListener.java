package app.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.aldavik.pixart.activities.PicSewActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

/**
 * A tap on a thumbnail selects that picture: only its thumbnail keeps a border, and the picture as
 * it shows now (with text already burned in) goes into the editor.
 */
public final class SelectImageClickListener implements View.OnClickListener {
    public final PicSewActivity activity;
    public final ImageView imageView;

    public SelectImageClickListener(PicSewActivity picSewActivity, ImageView imageView) {
        this.activity = picSewActivity;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        activity.clearThumbBorders();
        imageView.setBackgroundResource(R.drawable.custom_select_view);
        activity.previewImageId = imageView.getId();
        Drawable drawable = imageView.getDrawable();
        // a copy, as Glide may reuse the bitmap it shows once the thumbnail is reloaded
        Bitmap bitmap = drawable instanceof BitmapDrawable
                ? ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true)
                : BitmapFactory.decodeFile(activity.selectedImagePaths.get((Integer) imageView.getTag()));
        PicSewActivity.photoEditorView.setImageSource(bitmap);
        activity.hintArrow.setVisibility(View.GONE);
    }
}
