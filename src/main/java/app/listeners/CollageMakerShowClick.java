/*
 * Opens the sticker list panel in the collage maker: it makes the panel visible, hides the
 * add-sticker button and animates the panel in with the activity's slideUp.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.CollageMakerActivity;

public final class CollageMakerShowClick implements View.OnClickListener {
    public final CollageMakerActivity activity;

    public CollageMakerShowClick(CollageMakerActivity collageMakerActivity) {
        this.activity = collageMakerActivity;
    }

    @Override
    public final void onClick(View view) {
        CollageMakerActivity collageMakerActivity = this.activity;
        // Visibility values are the View constants: 0 is VISIBLE and 8 is GONE.
        collageMakerActivity.stickerListPanel.setVisibility(0);
        collageMakerActivity.addStickerButton.setVisibility(8);
        collageMakerActivity.stickerListPanel.setVisibility(0);
        // The panel is already visible when slideUp is called on it.
        collageMakerActivity.slideUp(collageMakerActivity.stickerListPanel);
    }
}
