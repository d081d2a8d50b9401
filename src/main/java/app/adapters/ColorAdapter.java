/*
 * Builds a row of picked-background swatches from one of three sources, chosen by constructor:
 * fixed colours, fixed two-stop gradients, or caller-supplied photo drawables flagged as bitmaps.
 * Each cell is a padded FrameLayout holding a swatch view. A tap stores the position in
 * selectedIndex, rebinds every cell so only that one gets the white frame, and then passes the
 * item to the listener. Items are filled once in the constructor and never change afterwards.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Background swatches of the free-style canvas: plain colours, gradients ("radian"), or the
 * photos themselves (to be blurred). The picked item goes to the listener and is framed in white.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    /**
     * Parsed with Color.parseColor, so each entry must be a "#RRGGBB"-style string; a malformed
     * one would throw while the adapter is being constructed.
     */
    private static final String[] COLORS = {"#FFFFFF", "#000000", "#9E9E9E", "#F44336", "#E91E63", "#9C27B0",
            "#3F51B5", "#2196F3", "#00BCD4", "#009688", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548"};
    /**
     * Each pair is drawn top to bottom, with the first colour at the top.
     */
    private static final String[][] GRADIENTS = {{"#FF5F6D", "#FFC371"}, {"#2193B0", "#6DD5ED"}, {"#CC2B5E", "#753A88"},
            {"#42275A", "#734B6D"}, {"#56AB2F", "#A8E063"}, {"#F7971E", "#FFD200"}, {"#00C6FF", "#0072FF"}, {"#EE0979", "#FF6A00"}};

    public final Context context;
    public final ColorPickListener listener;
    public final List<ColorItem> items = new ArrayList<>();
    /**
     * A value of -1 means nothing is picked yet, so no cell matches it and every frame starts
     * transparent.
     */
    public int selectedIndex = -1;

    public ColorAdapter(Context context, ColorPickListener listener) {
        this.context = context;
        this.listener = listener;
        for (String color : COLORS) {
            items.add(new ColorItem(new ColorDrawable(Color.parseColor(color)), false));
        }
    }

    public ColorAdapter(Context context, ColorPickListener listener, boolean gradients) {
        this.context = context;
        this.listener = listener;
        for (String[] pair : GRADIENTS) {
            items.add(new ColorItem(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor(pair[0]), Color.parseColor(pair[1])}), false));
        }
    }

    /** One item a photo; its drawable must be a BitmapDrawable. */
    public ColorAdapter(Context context, ColorPickListener listener, ArrayList<Drawable> photos) {
        this.context = context;
        this.listener = listener;
        for (Drawable photo : photos) {
            items.add(new ColorItem(photo, true));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 56 dp converted to pixels; at density 2.0 this gives 112 px square cells.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // One fourteenth of the cell, for example 112 / 14 = 8 px. This is the margin where the
        // frame's white background shows around the swatch.
        int pad = size / 14;
        frame.setPadding(pad, pad, pad, pad);
        View swatch = new View(parent.getContext());
        frame.addView(swatch, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(frame, swatch);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each swatch gets a new drawable from the item's constant state rather than the stored
        // drawable itself, so several views never share one instance's bounds.
        holder.swatch.setBackground(items.get(position).drawable.getConstantState().newDrawable());
        // The frame colour only shows in the padding ring, which marks the picked cell.
        holder.itemView.setBackgroundColor(position == selectedIndex ? Color.WHITE : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View swatch;

        public ViewHolder(View itemView, View swatch) {
            super(itemView);
            this.swatch = swatch;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A holder whose row is being removed or is not yet laid out reports NO_POSITION (-1),
            // which would otherwise index the list out of range.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selectedIndex = getAdapterPosition();
            // A full rebind is needed because the previously framed cell must also be redrawn as
            // transparent.
            notifyDataSetChanged();
            listener.onBackgroundSelected(items.get(selectedIndex));
        }
    }

    /**
     * isBitmap is true only for items made by the photo constructor.
     */
    public static class ColorItem {
        public final Drawable drawable;
        public final boolean isBitmap;

        public ColorItem(Drawable drawable, boolean isBitmap) {
            this.drawable = drawable;
            this.isBitmap = isBitmap;
        }
    }

    public interface ColorPickListener {
        void onBackgroundSelected(ColorItem item);
    }
}
