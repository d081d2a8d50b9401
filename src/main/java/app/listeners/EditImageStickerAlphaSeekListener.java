/*
 * Sets the opacity of the sticker currently selected in the image editor from a seek bar's
 * progress; moves made with no sticker selected are ignored.
 */
package app.listeners;

import android.widget.SeekBar;

import com.aldavik.pixart.activities.EditImageActivity;
import com.aldavik.pixart.features.sticker.Sticker;

public class EditImageStickerAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditImageActivity activity;

    public EditImageStickerAlphaSeekListener(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        Sticker currentSticker = this.activity.photoEditorView.getCurrentSticker();
        if (currentSticker != null) {
            // The progress is used unscaled, so progress 128 sets alpha 128; the bar's range must
            // match what Sticker.setAlpha expects.
            currentSticker.setAlpha(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
