/*
 * Passes seek bar moves to the image editor's current adjustment as a 0-to-1 intensity, applied
 * through the activity's filterEditor.
 */
package app.listeners;

import android.widget.SeekBar;

import com.aldavik.pixart.activities.EditImageActivity;

public class EditImageAdjustSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditImageActivity activity;

    public EditImageAdjustSeekListener(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Progress is divided by the bar's max: 30 of 100 gives 0.3. The float cast prevents
        // integer division, which would give 0.
        this.activity.adjustAdapter.getCurrentAdjustModel().setIntensity(this.activity.filterEditor, (float) i / seekBar.getMax(), true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
