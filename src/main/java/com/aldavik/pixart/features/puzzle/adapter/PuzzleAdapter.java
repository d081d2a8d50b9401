/*
 * Feeds a RecyclerView with one PuzzleView per entry of layoutData, each built as a 64 dp square
 * with margin, piece padding and corner radius all derived from that size, and with touch turned
 * off. A tap stores the tapped position in selectedIndex, rebinds every row so only that row gets
 * the highlight background, and then passes the layout and its position to onItemClickListener if
 * one is set. selectedIndex starts at -1, which matches no row, so nothing is framed before the
 * first tap.
 */
package com.aldavik.pixart.features.puzzle.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.features.puzzle.PuzzleLayout;
import com.aldavik.pixart.features.puzzle.PuzzleView;

import java.util.ArrayList;
import java.util.List;

/** The layouts offered for the photo count, each drawn as its empty grid; the chosen one is framed. */
public class PuzzleAdapter extends RecyclerView.Adapter<PuzzleAdapter.PuzzleViewHolder> {
    /**
     * Read by position both when binding and inside the click handler, so its order is the display
     * order.
     */
    public List<PuzzleLayout> layoutData = new ArrayList<>();
    public List<Bitmap> bitmapData;
    public OnItemClickListener onItemClickListener;
    public int selectedIndex = -1;

    public interface OnItemClickListener {
        void onItemClick(PuzzleLayout puzzleLayout, int position);
    }

    @Override
    public PuzzleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PuzzleView view = new PuzzleView(parent.getContext());
        // With density 2.0 the square is 128 px, each margin 16 px, piece padding 8 px and corner
        // radius 4 px.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        view.setLayoutParams(params);
        view.setTouchEnable(false);
        view.setPiecePadding(size / 16f);
        view.setPieceRadian(size / 32f);
        return new PuzzleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PuzzleViewHolder holder, int position) {
        PuzzleView view = (PuzzleView) holder.itemView;
        view.setPuzzleLayout(layoutData.get(position));
        view.setBackgroundColor(position == selectedIndex ? Color.parseColor("#FF4081") : Color.DKGRAY);
        view.setOnClickListener(v -> {
            // The position is read again at tap time instead of using the bound one, because rows
            // can move after binding; NO_POSITION means the row is being removed or the data is
            // pending a layout.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) return;
            selectedIndex = index;
            // Rebinding all rows is what clears the frame from the row selected before, not only
            // draws it on the new one.
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(layoutData.get(index), index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return layoutData == null ? 0 : layoutData.size();
    }

    public static class PuzzleViewHolder extends RecyclerView.ViewHolder {
        public PuzzleViewHolder(PuzzleView view) {
            super(view);
        }
    }
}
