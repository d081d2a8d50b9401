package app.listeners;

import com.aldavik.pixart.activities.PicSewActivity;

import app.helpers.ChoiceCallback;

/**
 * After the rewarded video: exports the strip (still watermarked, the user is not premium).
 */
public final class PicSewRewardListener implements ChoiceCallback {
    public final PicSewActivity activity;

    public PicSewRewardListener(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    @Override
    public final void onChoice(boolean rewarded, boolean completed) {
        if (rewarded || completed) {
            new PicSewRenderTask(this.activity).run();
        }
    }
}
