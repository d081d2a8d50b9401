/*
 * Sets the alpha of the sticker selected in the PixArt photo editor from seek bar progress,
 * reading the editor view from the activity's static field; the constructor argument is not kept.
 */
package app.listeners;

import android.widget.SeekBar;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;
import com.aldavik.pixart.features.sticker.Sticker;

public class PhotoEditAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public PhotoEditAlphaSeekListener(PhotoEditPixArtActivity photoEditPixArtActivity) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        Sticker currentSticker = PhotoEditPixArtActivity.photoEditorView.getCurrentSticker();
        // Skipped when no sticker is selected; otherwise progress is used unscaled as the alpha.
        if (currentSticker != null) {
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
