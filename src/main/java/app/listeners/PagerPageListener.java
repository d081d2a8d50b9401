/*
 * Sets the activity's title from tabs whenever the sticker pager selects a new page. Scroll
 * progress and scroll state changes are ignored.
 */
package app.listeners;

import androidx.viewpager.widget.ViewPager;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;

/**
 * Keeps the title on the name of the sticker page the pager shows.
 */
public final class PagerPageListener implements ViewPager.OnPageChangeListener {
    public final PhotoEditPixArtActivity activity;

    public PagerPageListener(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position indexes tabs directly, so tabs needs at least as many entries as the pager has
        // pages.
        activity.titleText.setText(activity.tabs[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
