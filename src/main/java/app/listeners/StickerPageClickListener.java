package app.listeners;

import android.view.View;

import com.aldavik.pixart.activities.FreeStyleActivity;

/**
 * Opens the sticker page for one category chosen from the category list.
 */
public final class StickerPageClickListener implements View.OnClickListener {
    public final FreeStyleActivity.StickerTabAdapter pagerHost;
    public final int position;

    public StickerPageClickListener(FreeStyleActivity.StickerTabAdapter pagerHost, int position) {
        this.pagerHost = pagerHost;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        FreeStyleActivity activity = pagerHost.activity;
        // The pager replaces the category list.
        activity.stickerPagerLayout.setVisibility(View.VISIBLE);
        activity.saveButton.setVisibility(View.GONE);
        // position must be a valid index into both stickerCategories and the pager's pages.
        activity.titleText.setText(activity.stickerCategories[position]);
        pagerHost.viewPager.setCurrentItem(position);
        pagerHost.notifyDataSetChanged();
    }
}
