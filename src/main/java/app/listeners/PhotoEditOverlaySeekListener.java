/*
 * Turns seek bar progress into an intensity for the PixArt photo editor view's setFilterIntensity,
 * using a fixed divisor of 100; the constructor keeps no reference.
 */
package app.listeners;

import android.widget.SeekBar;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

public class PhotoEditOverlaySeekListener implements SeekBar.OnSeekBarChangeListener {
    public PhotoEditOverlaySeekListener(PhotoEditPixArtActivity photoEditPixArtActivity) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        float f = (float) i;
        // Progress 40 becomes 0.4; values exceed 1 only if the bar's max is above 100.
        f /= (float) 100;
        PhotoEditPixArtActivity.photoEditorView.setFilterIntensity(f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
