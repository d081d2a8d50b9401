package app.listeners;

import android.widget.SeekBar;

import com.aldavik.pixart.activities.FreeStyleActivity;

/**
 * Maps seek bar progress to filter intensity on the static photoEditorView2. The constructor
 * argument is ignored.
 */
public class FilterIntensityListener implements SeekBar.OnSeekBarChangeListener {
    public FilterIntensityListener(FreeStyleActivity freeStyleActivity) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // A 0–100 range becomes 0.0–1.0, so progress 75 gives 0.75.
        FreeStyleActivity.photoEditorView2.setFilterIntensity(i / 100.0f);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
