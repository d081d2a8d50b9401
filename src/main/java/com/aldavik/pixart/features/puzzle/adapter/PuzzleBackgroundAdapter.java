/*
 * Supplies a RecyclerView of 48 dp squares, each one background choice held as a SquareView; the
 * constructor used fixes the kind: the fixed colour table, the fixed two-colour gradient table, or
 * the drawables passed in. Binding shows a colour as a fresh ColorDrawable and any other kind as a
 * new drawable made from the stored one's constant state, and frames the square at
 * selectedSquareIndex. A tap moves selectedSquareIndex, redraws every square and hands the chosen
 * SquareView to backgroundChangeListener, which is called without a null check, so a listener must
 * be given.
 */
package com.aldavik.pixart.features.puzzle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage backgrounds: plain colours, gradients, or the collage's photos (which the listener
 * blurs). The selected square is framed.
 */
public class PuzzleBackgroundAdapter extends RecyclerView.Adapter<PuzzleBackgroundAdapter.SquareHolder> {
    /**
     * Each entry is parsed with Color.parseColor when the adapter is built, so each must be a
     * valid colour string or the constructor throws.
     */
    private static final String[] COLORS = {"#FFFFFF", "#000000", "#9E9E9E", "#F44336", "#FF9800", "#FFEB3B",
            "#4CAF50", "#00BCD4", "#2196F3", "#3F51B5", "#9C27B0", "#E91E63", "#795548"};
    /**
     * Only indices 0 and 1 of each pair are read: the top colour, then the bottom colour.
     */
    private static final String[][] GRADIENTS = {{"#FF5F6D", "#FFC371"}, {"#2193B0", "#6DD5ED"}, {"#CC2B5E", "#753A88"},
            {"#42275A", "#734B6D"}, {"#56AB2F", "#A8E063"}, {"#000428", "#004E92"}, {"#F7971E", "#FFD200"}};
    /**
     * List order is display order; an adapter position indexes it directly.
     */
    public final List<SquareView> squareViewList = new ArrayList<>();
    public final BackgroundChangeListener backgroundChangeListener;
    /**
     * Starts at 0, so the first square is framed before any tap.
     */
    public int selectedSquareIndex;

    public interface BackgroundChangeListener {
        void onBackgroundSelected(SquareView squareView);
    }

    /**
     * With isColor true, drawableId holds an ARGB colour and drawable stays null; otherwise
     * drawable is what gets shown.
     */
    public static class SquareView {
        public int drawableId;
        public boolean isColor;
        public boolean isBitmap;
        public Drawable drawable;

        public SquareView(int drawableId, String name, boolean isColor) {
            this.drawableId = drawableId;
            this.isColor = isColor;
        }
    }

    /** Plain colours; drawableId holds the colour. */
    public PuzzleBackgroundAdapter(Context context, BackgroundChangeListener listener) {
        this.backgroundChangeListener = listener;
        for (String color : COLORS) {
            // The parsed colour goes into drawableId, which binding feeds straight to
            // ColorDrawable.
            squareViewList.add(new SquareView(Color.parseColor(color), color, true));
        }
    }

    /** Gradients, top to bottom. */
    public PuzzleBackgroundAdapter(Context context, BackgroundChangeListener listener, boolean gradient) {
        this.backgroundChangeListener = listener;
        for (String[] colors : GRADIENTS) {
            // isColor false with drawableId 0 sends binding to the drawable branch.
            SquareView square = new SquareView(0, colors[0], false);
            square.drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(colors[0]), Color.parseColor(colors[1])});
            squareViewList.add(square);
        }
    }

    /** The given photos, to be blurred into the background. */
    public PuzzleBackgroundAdapter(Context context, BackgroundChangeListener listener, List<Drawable> drawables) {
        this.backgroundChangeListener = listener;
        for (Drawable drawable : drawables) {
            SquareView square = new SquareView(0, "", false);
            // Both gradient and photo squares have isColor false; isBitmap is what lets the
            // listener tell a photo apart.
            square.isBitmap = true;
            square.drawable = drawable;
            squareViewList.add(square);
        }
    }

    @Override
    public SquareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // With density 2.0 the square is 96 px and the padding 8 px on each side, and that padding
        // shows the frame colour around the image.
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setPadding(size / 12, size / 12, size / 12, size / 12);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new SquareHolder(view);
    }

    @Override
    public void onBindViewHolder(SquareHolder holder, int position) {
        SquareView square = squareViewList.get(position);
        ImageView view = (ImageView) holder.itemView;
        // A copy, so the square does not take the bounds of the drawable the collage uses.
        view.setImageDrawable(square.isColor ? new ColorDrawable(square.drawableId) : square.drawable.getConstantState().newDrawable());
        view.setBackgroundColor(position == selectedSquareIndex ? Color.parseColor("#FF4081") : Color.TRANSPARENT);
        view.setOnClickListener(v -> {
            // The position is re-read at tap time because the row may have moved since it was
            // bound.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selectedSquareIndex = holder.getAdapterPosition();
            // A full rebind removes the frame from the old square as well as drawing it on the new
            // one.
            notifyDataSetChanged();
            backgroundChangeListener.onBackgroundSelected(squareViewList.get(selectedSquareIndex));
        });
    }

    @Override
    public int getItemCount() {
        return squareViewList.size();
    }

    public static class SquareHolder extends RecyclerView.ViewHolder {
        public SquareHolder(ImageView view) {
            super(view);
        }
    }
}
