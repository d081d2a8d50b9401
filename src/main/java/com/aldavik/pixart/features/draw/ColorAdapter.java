/*
 * Feeds a RecyclerView with color swatches built from a list of hex strings, with a transparent
 * "none" entry placed first. Tapping a swatch stores its position as the selected index and
 * reports that color's string to the BrushColorListener. It then rebinds every row so the
 * selection marker moves to the new swatch.
 */
package com.aldavik.pixart.features.draw;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import common.utils.AdManager;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter {
    public List<String> colors = AdManager.getColors();
    public BrushColorListener brushColorListener;
    /**
     * The default of 0 is excluded by the bind check, so no marker shows until a swatch is tapped.
     */
    public int selectedColorIndex;

    public ColorAdapter(Context context, BrushColorListener brushColorListener) {
        this.brushColorListener = brushColorListener;
        // Index 0 becomes fully transparent and is drawn with the none icon, so the first listed
        // color lands at position 1.
        colors.add(0, "#00000000");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item_1, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).color.setBackgroundColor(Color.parseColor(colors.get(position)));
        ((ViewHolder) holder).img_selected.setVisibility(View.GONE);
        // Position 0 gets the none icon, and every other row clears any icon a recycled view kept.
        if (position == 0) {
            ((ViewHolder) holder).color.setImageResource(R.drawable.none);
        } else {
            ((ViewHolder) holder).color.setImageResource(0);
            if (selectedColorIndex == position && position > 0) {
                // A transparent entry beyond position 0 shows its marker with a black border
                // background.
                if (colors.get(position).equals("#00000000")) {
                    ((ViewHolder) holder).img_selected.setBackgroundResource(R.drawable.black_border);
                    ((ViewHolder) holder).img_selected.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).img_selected.setVisibility(View.VISIBLE);

                }
            } else {
                ((ViewHolder) holder).color.setBackgroundColor(Color.parseColor(colors.get(position)));
            }
        }
        ((ViewHolder) holder).color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedColorIndex = position;
                brushColorListener.onColorChanged(colors.get(selectedColorIndex));
                // A full rebind hides the old marker and shows the new one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView color, img_selected;

        public ViewHolder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.color);
            img_selected = itemView.findViewById(R.id.img_selected);
        }
    }
}
