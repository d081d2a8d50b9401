/*
 * Maps seek bar progress to filter intensity on the static selected photo editor view; the
 * activity passed to the constructor is not stored.
 */
package app.listeners;

import android.widget.SeekBar;

import com.aldavik.pixart.activities.FreeStyleActivity;

public class FreeStyleFilterSeekListener implements SeekBar.OnSeekBarChangeListener {

    public FreeStyleFilterSeekListener(FreeStyleActivity freeStyleActivity) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is divided by 100, so a progress of 75 gives an intensity of 0.75.
        FreeStyleActivity.selectedPhotoEditorView.setFilterIntensity(((float) progress) / 100.0f);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
