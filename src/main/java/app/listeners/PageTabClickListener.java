/*
 * Each tab icon gets its own listener holding the adapter and that tab's position. A tap shows
 * stickerMainLayout, sets the title from tabs, moves the pager to the same position and refreshes
 * the tab list.
 */
package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

/**
 * A tap on a sticker category opens the sticker pager on that category's page.
 */
public final class PageTabClickListener implements View.OnClickListener {
    public final PhotoEditPixArtActivity.TabIconAdapter adapter;
    public final int position;

    public PageTabClickListener(PhotoEditPixArtActivity.TabIconAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        PhotoEditPixArtActivity activity = adapter.activity;
        activity.stickerMainLayout.setVisibility(View.VISIBLE);
        activity.titleText.setText(activity.tabs[position]);
        adapter.viewPager.setCurrentItem(position);
        // Rebinds every tab icon after the page has changed.
        adapter.notifyDataSetChanged();
    }
}
