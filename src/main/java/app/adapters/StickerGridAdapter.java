/*
 * Shows one page of stickers as a grid of square image cells, each decoded from an asset path in
 * the given list. Decoding happens on bind and again on tap, and the tap passes the freshly
 * decoded bitmap to the listener. The listener interface chains its two methods, so an implementer
 * can override either name.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** One sticker category as a grid: each cell shows a sticker image from the assets; a tap hands it on. */
public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerHolder> {
    public final Context context;
    public final List<String> stickers;
    public final int page;
    public final OnStickerSelectedListener listener;

    public StickerGridAdapter(Context context, List<String> stickers, int page, OnStickerSelectedListener listener) {
        this.context = context;
        this.stickers = stickers;
        this.page = page;
        this.listener = listener;
    }

    /**
     * Opens the asset at this position and decodes it synchronously on the calling thread. It
     * returns null if the asset cannot be opened, and try-with-resources closes the stream either
     * way.
     */
    public Bitmap loadSticker(int position) {
        try (InputStream in = context.getAssets().open(stickers.get(position))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Cells are a fifth of the screen width, for example 1080 / 5 = 216 px on each side.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 5;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new StickerHolder(imageView);
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        // A null result from loadSticker leaves the cell blank.
        holder.imageView.setImageBitmap(loadSticker(position));
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public class StickerHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public StickerHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
            // The sticker is decoded again here instead of reusing the bound image, so the
            // listener receives its own bitmap.
            imageView.setOnClickListener(v -> listener.onStickerSelected(loadSticker(getAdapterPosition())));
        }
    }

    /** Screens name the callback differently; either name is reached. */
    public interface OnStickerSelectedListener {
        /**
         * By default this forwards to onStickerImageAdded. If neither method is overridden, a tap
         * does nothing.
         */
        default void onStickerSelected(Bitmap bitmap) {
            onStickerImageAdded(bitmap);
        }

        default void onStickerImageAdded(Bitmap bitmap) {
        }
    }
}
