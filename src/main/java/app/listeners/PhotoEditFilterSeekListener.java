/*
 * Maps seek bar progress to a filter intensity on the PixArt photo editor view, dividing by a
 * fixed 100 rather than by the bar's max.
 */
package app.listeners;

import android.widget.SeekBar;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

public class PhotoEditFilterSeekListener implements SeekBar.OnSeekBarChangeListener {
    public PhotoEditFilterSeekListener(PhotoEditPixArtActivity photoEditPixArtActivity) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        float f = (float) i;
        // Progress 75 gives 0.75; the result stays within 0 to 1 only while the bar's max is 100
        // or less.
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
