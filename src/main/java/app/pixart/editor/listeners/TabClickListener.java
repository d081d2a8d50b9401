/*
 * Click handler for one sticker category tab in EditImageActivity; it remembers that tab's index.
 */
package app.pixart.editor.listeners;

import android.view.View;

import com.aldavik.pixart.activities.EditImageActivity;

/** A sticker category tab: opens the sticker pager on that category's page. */
public final class TabClickListener implements View.OnClickListener {
    public final EditImageActivity.TabAdapter tab;
    public final int position;

    public TabClickListener(EditImageActivity.TabAdapter tab, int position) {
        this.tab = tab;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Shows the sticker panel, sets its title and moves the pager to this tab's page, then
        // notifies the tab adapter so the tab list rebinds.
        EditImageActivity activity = tab.activity;
        activity.stickerMainLayout.setVisibility(View.VISIBLE);
        activity.titleText.setText(activity.stickerNames[position]);
        tab.viewPager.setCurrentItem(position);
        tab.notifyDataSetChanged();
    }
}
