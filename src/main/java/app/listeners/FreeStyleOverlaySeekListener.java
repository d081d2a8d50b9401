package app.listeners;

import android.widget.SeekBar;

import com.aldavik.pixart.activities.FreeStyleActivity;

import app.models.EditMode;

/**
 * Maps the overlay bar's progress to filter intensity on the static selectedPhotoEditorView, in overlay
 * mode only (picking a filter resets this bar too).
 */
public class FreeStyleOverlaySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FreeStyleActivity activity;

    public FreeStyleOverlaySeekListener(FreeStyleActivity freeStyleActivity) {
        activity = freeStyleActivity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // A 0–100 range becomes 0.0–1.0, so progress 75 gives 0.75.
        if (activity.editMode == EditMode.OVERLAY) {
            FreeStyleActivity.selectedPhotoEditorView.setFilterIntensity(i / 100.0f);
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
