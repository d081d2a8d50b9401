/*
 * Applies the seek bar's position as the alpha of the sticker currently selected in the free-style
 * editor.
 */
package app.listeners;

import android.widget.SeekBar;

import com.aldavik.pixart.activities.FreeStyleActivity;
import com.aldavik.pixart.features.sticker.Sticker;

public class FreeStyleAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FreeStyleActivity activity;

    public FreeStyleAlphaSeekListener(FreeStyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Sticker currentSticker = activity.photoEditorView.getCurrentSticker();
        // With no selected sticker the change is dropped. fromUser is not checked, so programmatic
        // setProgress calls, such as those in FreeStyleStickerListener, also write the alpha back.
        if (currentSticker != null) {
            currentSticker.setAlpha(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


}
