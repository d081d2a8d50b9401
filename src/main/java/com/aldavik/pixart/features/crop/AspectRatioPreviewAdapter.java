/*
 * Lists the selectable ratios as labelled rows, highlights the last tapped one and reports each
 * tap through listener. With fixedOnly false, row 0 is the (0, 0) ratio labelled Free; the eight
 * fixed ratios follow in the order of sizes.
 */
package com.aldavik.pixart.features.crop;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.ArrayList;
import java.util.List;

/** Row of aspect ratios; the crop dialog's list starts with "Free", the collage lists' do not. */
public class AspectRatioPreviewAdapter extends RecyclerView.Adapter<AspectRatioPreviewAdapter.ViewHolder> {

    public interface OnNewSelectedListener {
        void onNewAspectRatioSelected(AspectRatio aspectRatio);
    }

    /**
     * Must be set before the first tap, because the click handler calls it without a null check.
     */
    public OnNewSelectedListener listener;
    /** The highlighted row, -1 for none. */
    public int lastSelectedView;
    public final List<AspectRatio> ratios = new ArrayList<>();

    public AspectRatioPreviewAdapter(boolean fixedOnly) {
        if (!fixedOnly) {
            ratios.add(new AspectRatio(0, 0));
        }
        int[][] sizes = {{1, 1}, {4, 5}, {4, 3}, {3, 4}, {3, 2}, {2, 3}, {16, 9}, {9, 16}};
        for (int[] size : sizes) {
            ratios.add(new AspectRatio(size[0], size[1]));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_aspect_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AspectRatio ratio = ratios.get(position);
        // A width of 0 marks the free ratio, so it gets the Free label instead of "0:0".
        holder.label.setText(ratio.width == 0 ? holder.label.getContext().getString(R.string.tool_free)
                : ratio.width + ":" + ratio.height);
        holder.label.setTextColor(position == lastSelectedView
                ? holder.label.getContext().getResources().getColor(R.color.colorAccent) : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public ViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.txtRatio);
            itemView.setOnClickListener(v -> {
                // The field starts at 0, so row 0 is highlighted before any tap. A tap stores the
                // new position first, then the listener gets that ratio, and all rows are rebound
                // to move the highlight.
                lastSelectedView = getLayoutPosition();
                listener.onNewAspectRatioSelected(ratios.get(lastSelectedView));
                notifyDataSetChanged();
            });
        }
    }
}
