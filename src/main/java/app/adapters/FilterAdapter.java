/*
 * Shows filter preview thumbnails with optional names, outlines the selected one with an accent
 * border, and reports its filter id to a FilterSelectionListener. The bitmaps and filters lists
 * are read at the same position: bitmaps for the image, filters for the label and id. The two
 * lists must therefore stay aligned. A tap stores the position in selectedPosition, informs the
 * listener and rebinds every row so the border moves.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.List;

import app.utils.ImageBlurHelper;
import app.callbacks.FilterSelectionListener;
import common.utils.AdManager;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Starts at 0, so the first thumbnail is outlined before any tap.
     */
    public int selectedPosition = 0;
    public FilterSelectionListener listener;
    public final List<Bitmap> bitmaps;
    public final Context context;
    /**
     * The result of AdManager.toPixels(context, 2), computed once and used as the border width on
     * every row.
     */
    public final int borderWidth;
    public List<ImageBlurHelper.FilterItem> filters;

    public FilterAdapter(List<Bitmap> bitmaps, FilterSelectionListener listener, Context context, List<ImageBlurHelper.FilterItem> filters) {
        this.listener = listener;
        this.bitmaps = bitmaps;
        this.context = context;
        this.filters = filters;
        borderWidth = AdManager.toPixels(context, 2);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_view, parent, false));
    }

    @Override
    public int getItemCount() {
        // The row count follows bitmaps. filters therefore needs at least as many entries, or
        // filters.get throws IndexOutOfBoundsException during binding.
        return bitmaps.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // An empty label hides the name with GONE, which also removes its space from the row.
        if (filters.get(position).label.equalsIgnoreCase(""))
        {
            holder.nameView.setVisibility(View.GONE);
        }
        else
        {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(filters.get(position).label);
        }

        holder.image.setImageBitmap(bitmaps.get(position));

        holder.image.setBorderColor(context.getResources().getColor(R.color.colorAccent));

        // Unselected rows keep the same border width with a transparent colour. A change of
        // selection therefore alters only the colour, not the thumbnail's size.
        if (selectedPosition == position) {
            holder.image.setBorderColor(context.getResources().getColor(R.color.colorAccent));
            holder.image.setBorderWidth(borderWidth);
        } else {
            holder.image.setBorderColor(Color.TRANSPARENT);
            holder.image.setBorderWidth(borderWidth);
        }
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView image;
        public TextView nameView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgFilterView);
            nameView = itemView.findViewById(R.id.txtFilterName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = getLayoutPosition();
                    listener.onFilterSelected(filters.get(selectedPosition).filterId);
                    // Rebinds every row, including the previously selected one, so its accent
                    // border is cleared while the new one gains it.
                    notifyDataSetChanged();
                }
            });
        }
    }

}
