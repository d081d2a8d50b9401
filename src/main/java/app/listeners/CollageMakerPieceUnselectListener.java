package app.listeners;

import app.models.EditMode;
import com.aldavik.pixart.activities.CollageMakerActivity;
import com.aldavik.pixart.features.puzzle.PuzzleView;

/**
 * Hides the add-sticker button once no piece is selected and closes the piece tools. Counterpart
 * of CollageMakerPieceSelectListener.
 */
public final class CollageMakerPieceUnselectListener implements PuzzleView.OnPieceUnSelectedListener {
    public final CollageMakerActivity activity;

    public CollageMakerPieceUnselectListener(CollageMakerActivity collageMakerActivity) {
        this.activity = collageMakerActivity;
    }

    @Override
    public final void onPieceUnSelected() {
        this.activity.addStickerButton.setVisibility(8);
        // Back from the piece tools (case 18) brings the main tools back.
        if (this.activity.editMode == EditMode.PIECE) {
            this.activity.onBackPressed();
        }
    }
}
