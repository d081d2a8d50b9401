/*
 * On the free-style screen, hides the add-sticker layout and shows the sticker list panel, then
 * animates that panel upward with slideUp.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.FreeStyleActivity;

public final class FreeStylePanelClickListener implements View.OnClickListener {
    public final FreeStyleActivity activity;

    public FreeStylePanelClickListener(FreeStyleActivity freeStyleActivity) {
        this.activity = freeStyleActivity;
    }

    @Override
    public final void onClick(View view) {
        // The panel is shown before its slide-up starts.
        activity.addStickerLayout.setVisibility(View.GONE);
        activity.stickerListLayout.setVisibility(View.VISIBLE);
        activity.slideUp(activity.stickerListLayout);
    }
}
