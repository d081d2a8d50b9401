/*
 * Tints PicSewActivity's picSetLayout with a colour from backgroundColors while the colour pager
 * is being scrolled, and shows highlightBackground. Page selection and scroll-state changes are
 * ignored.
 */
package app.listeners;

import android.graphics.Color;

import androidx.viewpager.widget.ViewPager;

import com.aldavik.pixart.activities.PicSewActivity;

public class PicSewPageColorListener implements ViewPager.OnPageChangeListener {
    public final PicSewActivity activity;

    @Override
    public void onPageSelected(int i) {
    }

    public PicSewPageColorListener(PicSewActivity picSewActivity) {
        this.activity = picSewActivity;
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
        // An offset of 0 means the pager is resting on a page, so nothing is repainted then.
        if (f > 0.0f) {
            this.activity.highlightBackground.setVisibility(0);
            // The colour switches past the halfway point: position 2 with offset 0.6 gives
            // round(2.6) = 3. The result is then clamped to the list's valid indices.
            int round = Math.round(i + f);
            if (round >= this.activity.backgroundColors.size()) {
                round = this.activity.backgroundColors.size() - 1;
            } else if (round < 0) {
                round = 0;
            }
            this.activity.picSetLayout.setBackgroundColor(Color.parseColor(this.activity.backgroundColors.get(round).getColor()));
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
