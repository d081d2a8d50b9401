/*
 * Shows fifteen mosaic styles as bordered thumbnails and applies a tapped style by writing
 * straight into the MosaicDialog passed in as listener. The handler reads the dialog's
 * sourceBitmap, updates its resultBitmap and previewImage, and hands the item to its mosaicView.
 * The adapter thus shares state with the dialog through its fields, since MosaicListener declares
 * no methods. After each tap, selectedPosition changes and every row is rebound so the accent
 * border follows the choice.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.ArrayList;
import java.util.List;

import app.utils.ImageBlurHelper;
import app.ui.dialogs.MosaicDialog;
import common.utils.AdManager;

/**
 * Mosaic styles for the mosaic dialog. Blur and Mosaic items render a new resultBitmap on tap.
 * Shader items carry a second drawable and leave the bitmap as it is.
 */
public class MosaicAdapter extends RecyclerView.Adapter<MosaicAdapter.MosaicViewHolder> {
    /**
     * Fifteen entries in display order: one BLUR, one MOSAIC, then thirteen SHADER. A tap reads
     * the item at the tapped adapter position.
     */
    public List<MosaicItem> items = new ArrayList<>();

    /**
     * Declared as MosaicListener, but only ever used after the cast in onClick.
     */
    public MosaicListener listener;
    /**
     * An int field defaulting to 0, so the BLUR thumbnail is outlined until another tap.
     */
    public int selectedPosition;
    public final Context context;
    public final int borderWidth;

    public MosaicAdapter(Context context, MosaicListener listener) {
        this.context = context;
        this.listener = listener;

        borderWidth = AdManager.toPixels(context, 2);

        // pressedIconRes is 0 for the two items that compute a bitmap themselves.
        items.add(new MosaicItem(R.drawable.blue_mosoic, 0, MosaicType.BLUR));
        items.add(new MosaicItem(R.drawable.mosaic_2, 0, MosaicType.MOSAIC));
        items.add(new MosaicItem(R.drawable.mosaic_7, R.drawable.mosaic_77, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_8, R.drawable.mosaic_88, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_9, R.drawable.mosaic_99, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_10, R.drawable.mosaic_1010, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_11, R.drawable.mosaic_1111, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_12, R.drawable.mosaic_1212, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_13, R.drawable.mosaic_1313, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_14, R.drawable.mosaic_1414, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_15, R.drawable.mosaic_1515, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_16, R.drawable.mosaic_1616, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_17, R.drawable.mosaic_1717, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_18, R.drawable.mosaic_1818, MosaicType.SHADER));
        items.add(new MosaicItem(R.drawable.mosaic_19, R.drawable.mosaic_1919, MosaicType.SHADER));

    }

    @Override
    public MosaicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MosaicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mosic_view, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MosaicViewHolder holder, int position) {
        // Glide loads the drawable resource id into the recycled view, taking the place of
        // whatever an earlier binding requested for it.
        Glide.with(context).load(items.get(position).iconRes).into(holder.image);

        // Both branches set the same width, and unselected rows only turn the border transparent,
        // so thumbnails keep one size whatever is selected.
        if (selectedPosition == position) {
            holder.image.setBorderColor(context.getResources().getColor(R.color.colorAccent));
            holder.image.setBorderWidth(borderWidth);
        } else {
            holder.image.setBorderColor(Color.TRANSPARENT);
            holder.image.setBorderWidth(borderWidth);
        }
    }

    public class MosaicViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public RoundedImageView image;

        public MosaicViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.splash);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap that comes before the layout pass after notifyDataSetChanged has no position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selectedPosition = getAdapterPosition();
            // Guards the items lookup against a position at or past the end. Even when this test
            // fails, selectedPosition is still stored and the rows are rebound.
            if (selectedPosition < items.size()) {
                MosaicItem item = items.get(selectedPosition);
                // The listener must be a MosaicDialog. Any other MosaicListener fails this cast.
                MosaicDialog editor = (MosaicDialog) listener;
                MosaicType type = item.type;
                if (type == MosaicType.BLUR) {
                    // Reads sourceBitmap, not resultBitmap, so each tap starts from the source
                    // rather than from the previous result.
                    Bitmap blurred = editor.resultBitmap = ImageBlurHelper.blur(editor.sourceBitmap);
                    editor.previewImage.setImageBitmap(blurred);
                } else if (type == MosaicType.MOSAIC) {
                    Bitmap source = editor.sourceBitmap;
                    int width = source.getWidth();
                    int height = source.getHeight();
                    // A new ARGB_8888 bitmap of the source's size receives the tiles. The source
                    // is only read, through getPixel.
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Fill each 50px tile with the colour of its top-left pixel
                    int columns = (int) Math.ceil(width / 50.0F);
                    int rows = (int) Math.ceil(height / 50.0F);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    for (int column = 0; column < columns; column++) {
                        for (int row = 0; row < rows; row++) {
                            int left = column * 50;
                            int top = row * 50;
                            int right = left + 50;
                            // Clamping trims the last partial tile. For width 120, the third
                            // column spans 100 to 150 and is cut to 100 to 120.
                            if (right > width) {
                                right = width;
                            }
                            int bottom = top + 50;
                            if (bottom > height) {
                                bottom = height;
                            }
                            // Each column and row index is below the ceil-computed count, so left
                            // and top stay below width and height. For width 120, left is at most
                            // 100, which keeps getPixel inside the source.
                            int pixel = source.getPixel(left, top);
                            Rect rect = new Rect(left, top, right, bottom);
                            paint.setColor(pixel);
                            canvas.drawRect(rect, paint);
                        }
                    }
                    canvas.save();
                    editor.resultBitmap = bitmap;
                    editor.previewImage.setImageBitmap(bitmap);
                }
                // Runs for all three types, so a SHADER tap changes only the item held by
                // mosaicView.
                editor.mosaicView.setMosaicItem(item);
            }

            // Rebinds every row so the old selection loses its accent border and the new one gains
            // it.
            notifyDataSetChanged();
        }
    }

    /**
     * A marker type with no methods. All interaction goes through MosaicDialog fields reached by
     * the cast in onClick.
     */
    public interface MosaicListener {
    }

    /**
     * Decides the branch taken in onClick. Only BLUR and MOSAIC have one.
     */
    public enum MosaicType {
        BLUR, MOSAIC, SHADER
    }

    /**
     * iconRes is the thumbnail shown in the list. pressedIconRes travels with the item to
     * mosaicView.
     */
    public static class MosaicItem {
        public int iconRes, pressedIconRes;
        public MosaicType type;

        public MosaicItem(int iconRes, int pressedIconRes, MosaicType type) {
            this.iconRes = iconRes;
            this.type = type;
            this.pressedIconRes = pressedIconRes;
        }
    }
}
