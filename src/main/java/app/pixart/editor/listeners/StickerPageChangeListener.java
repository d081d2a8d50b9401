/*
 * Sets a title TextView to the name of the page a sticker ViewPager lands on, for either of the
 * two editors that hold a sticker pager.
 */
package app.pixart.editor.listeners;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aldavik.pixart.activities.EditImageActivity;
import com.aldavik.pixart.activities.FreeStyleActivity;

/** Keeps the title on the name of the sticker page the pager shows. */
public final class StickerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final TextView titleText;
    public final String[] names;

    /**
     * The title view and the names array are read once here; a later new array on the activity is
     * not seen.
     */
    public StickerPageChangeListener(EditImageActivity activity) {
        this.titleText = activity.titleText;
        this.names = activity.stickerNames;
    }

    /**
     * FreeStyleActivity keeps its names in stickerCategories.
     */
    public StickerPageChangeListener(FreeStyleActivity activity) {
        this.titleText = activity.titleText;
        this.names = activity.stickerCategories;
    }

    @Override
    public void onPageSelected(int position) {
        // position indexes names directly, so the array needs one entry per pager page.
        titleText.setText(names[position]);
    }
}
