/*
 * Builds a square version of the photo and shows it in a preview. Each swatch tap rebuilds the
 * square through fit, and the save button hands the latest result to the listener before closing
 * the dialog.
 */
package com.aldavik.pixart.features.insta;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.features.draw.BrushColorListener;
import com.aldavik.pixart.features.draw.ColorAdapter;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

/** Fit: the whole picture centred in a square filled with its blurred copy (first swatch) or a colour. */
public class InstaDialog extends DialogFragment implements BrushColorListener {

    public interface InstaSaveListener {
        void instaSavedBitmap(Bitmap bitmap);
    }

    public Bitmap bitmap, blurBitmap, resultBitmap;
    public InstaSaveListener instaSaveListener;
    public ImageView previewImage;

    /**
     * The bitmaps and the listener go into fields before the dialog shows, so onCreateView finds
     * them already set.
     */
    public static InstaDialog show(AppCompatActivity activity, InstaSaveListener listener, Bitmap bitmap, Bitmap blurBitmap) {
        InstaDialog dialog = new InstaDialog();
        dialog.bitmap = bitmap;
        dialog.blurBitmap = blurBitmap;
        dialog.instaSaveListener = listener;
        dialog.show(activity.getSupportFragmentManager(), "InstaDialog");
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ToolDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_insta, container, false);
        previewImage = view.findViewById(R.id.imgInstaPreview);
        RecyclerView colors = view.findViewById(R.id.rvInstaColor);
        colors.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colors.setAdapter(new ColorAdapter(getContext(), this));
        view.findViewById(R.id.imgCloseInsta).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.imgSaveInsta).setOnClickListener(v -> {
            instaSaveListener.instaSavedBitmap(resultBitmap);
            dismiss();
        });
        // Rendering once with the transparent swatch sets both the preview and resultBitmap before
        // save can be tapped, so the dialog opens on the blurred background.
        onColorChanged("#00000000");
        return view;
    }

    /** The transparent "none" swatch stands for the blurred background. */
    @Override
    public void onColorChanged(String colorCode) {
        // The view must already be inflated, because previewImage is set in onCreateView.
        resultBitmap = fit(bitmap, blurBitmap, Color.parseColor(colorCode));
        previewImage.setImageBitmap(resultBitmap);
    }

    /**
     * The square's side is the picture's longer side. With blur, the blurred copy is scaled so its
     * shorter side fills the square, centred and overflowing evenly. For an 800 by 600 picture and
     * a 400 by 300 blur, the side is 800, the scale is 800 / 300, and the blur spans 1067 by 800
     * starting at x = -133. The picture then goes on top unscaled, here at (0, 100).
     */
    public static Bitmap fit(Bitmap picture, Bitmap blurred, int color) {
        int w = picture.getWidth(), h = picture.getHeight(), size = Math.max(w, h);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Any fully transparent colour selects the blur, not only the none swatch.
        if (Color.alpha(color) == 0) {
            float scale = (float) size / Math.min(blurred.getWidth(), blurred.getHeight());
            float bw = blurred.getWidth() * scale, bh = blurred.getHeight() * scale;
            canvas.drawBitmap(blurred, null, new RectF((size - bw) / 2, (size - bh) / 2, (size + bw) / 2, (size + bh) / 2), paint);
        } else {
            canvas.drawColor(color);
        }
        canvas.drawBitmap(picture, (size - w) / 2f, (size - h) / 2f, paint);
        return out;
    }
}
