/*
 * Applies seek bar moves to the adjustment currently chosen in the PixArt photo editor, converting
 * progress to a fraction of the bar's max and passing it with the activity's photoEditor.
 */
package app.listeners;

import android.widget.SeekBar;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

public class PhotoEditAdjustSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PhotoEditPixArtActivity activity;

    public PhotoEditAdjustSeekListener(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Float division: progress 50 on a max of 200 gives 0.25.
        this.activity.adjustAdapter.getCurrentAdjustModel().setIntensity(this.activity.photoEditor, (float) i / seekBar.getMax(), true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
