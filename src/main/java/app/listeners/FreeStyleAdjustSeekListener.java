/*
 * Feeds the adjust bar's position to the currently selected adjust model as an intensity.
 */
package app.listeners;

import android.widget.SeekBar;

import com.aldavik.pixart.activities.FreeStyleActivity;

public class FreeStyleAdjustSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FreeStyleActivity activity;

    public FreeStyleAdjustSeekListener(FreeStyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Divides by the bar's own maximum, so 50 of 100 gives 0.5. Runs on every change,
        // including ones set from code, since fromUser is not checked.
        activity.adjustAdapter.getCurrentAdjustModel().setIntensity(activity.photoEditorHelper, ((float) progress) / ((float) seekBar.getMax()), true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
