package app.listeners;

import android.widget.SeekBar;

import com.aldavik.pixart.activities.EditImageActivity;

import app.models.EditMode;

/**
 * The editor's overlay bar: progress 0..100 is the effect's strength 0..1. It acts only in OVERLAY mode, so
 * the bar reset that picking a filter does on the other bar leaves the effect alone.
 */
public class EditImageOverlaySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditImageActivity activity;

    public EditImageOverlaySeekListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.currentMode == EditMode.OVERLAY) {
            activity.photoEditorView.setFilterIntensity(progress / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
