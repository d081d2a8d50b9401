/*
 * Handles a tap on one tab icon of the collage sticker picker: it shows the sticker pager, sets
 * that tab's title, moves the pager to the tab's page and refreshes the adapter.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.CollageMakerActivity;

public class CollageTabClick implements View.OnClickListener {
    public final int index;
    public final CollageMakerActivity.TabIconAdapter tab;

    public CollageTabClick(CollageMakerActivity.TabIconAdapter tabIconAdapter, int i) {
        this.tab = tabIconAdapter;
        // The index selects both the entry in tabTitles and the pager page, so it must be valid
        // for both.
        this.index = i;
    }

    @Override
    public void onClick(View view) {
        this.tab.activity.stickerPagerLayout.setVisibility(0);
        CollageMakerActivity collageMakerActivity = this.tab.activity;
        collageMakerActivity.titleText.setText(collageMakerActivity.tabTitles[this.index]);
        this.tab.viewPager.setCurrentItem(this.index);
        // Rebinds the tab icons after the current item has changed.
        this.tab.notifyDataSetChanged();
    }
}
