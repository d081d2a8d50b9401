package app.listeners;

import com.aldavik.pixart.activities.CollageMakerActivity;
import com.aldavik.pixart.features.puzzle.PuzzleView;

/**
 * Hides the add-sticker button once no piece is selected. Counterpart of
 * CollageMakerPieceSelectListener.
 */
public final class CollageMakerPieceUnselectListener implements PuzzleView.OnPieceUnSelectedListener {
    public final CollageMakerActivity activity;

    public CollageMakerPieceUnselectListener(CollageMakerActivity collageMakerActivity) {
        this.activity = collageMakerActivity;
    }

    @Override
    public final void onPieceUnSelected() {
        this.activity.addStickerButton.setVisibility(8);
    }
}
