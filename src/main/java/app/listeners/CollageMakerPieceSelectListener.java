package app.listeners;

import com.aldavik.pixart.activities.CollageMakerActivity;
import com.aldavik.pixart.features.puzzle.PuzzlePiece;
import com.aldavik.pixart.features.puzzle.PuzzleView;

/**
 * On selection, shows the add-sticker button and passes the piece to showPieceTools.
 * CollageMakerPieceUnselectListener hides the button again.
 */
public final class CollageMakerPieceSelectListener implements PuzzleView.OnPieceSelectedListener {
    public final CollageMakerActivity activity;

    public CollageMakerPieceSelectListener(CollageMakerActivity collageMakerActivity) {
        this.activity = collageMakerActivity;
    }

    @Override
    public final void onPieceSelected(PuzzlePiece puzzlePiece) {
        this.activity.addStickerButton.setVisibility(0);
        this.activity.showPieceTools(puzzlePiece);
    }
}
