/*
 * Switches the PicSew text panel to its Style tab: it clears the tool highlights, marks the style
 * tab as selected, and swaps the bubble list for the align layout.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PicSewActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

/**
 * The Style tab: shows the align and font-style buttons in place of the bubble list.
 */
public final class PicSewStyleTabClickListener implements View.OnClickListener {
    public final PicSewActivity activity;

    public PicSewStyleTabClickListener(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    @Override
    public final void onClick(View view) {
        PicSewActivity picSewActivity = this.activity;
        // Runs first, so the selection background set next is the only highlight left.
        picSewActivity.resetToolBackgrounds();
        picSewActivity.styleLayout.setBackgroundResource(R.drawable.custom_select_view);
        picSewActivity.bubbleRecycler.setVisibility(View.GONE);
        picSewActivity.alignLayout.setVisibility(View.VISIBLE);
    }
}
