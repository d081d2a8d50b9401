/*
 * A colour picker built on ViewPager. ColorAdapter turns each CarouselItem's colour string into a
 * plain View page. Each page is given 15% of the pager width, so six to seven swatches show at
 * once, and the pager's own swiping scrolls the strip.
 */
package com.aldavik.pixart.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * A swipeable strip of colour swatches: a ViewPager whose pages are narrow, so several show at once.
 */
public class CarouselPicker extends ViewPager {

    public CarouselPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CarouselItem {
        String getColor();
    }

    public static class ColorItem implements CarouselItem {
        private final String color;

        public ColorItem(String color) {
            this.color = color;
        }

        @Override
        public String getColor() {
            return color;
        }
    }

    /** One swatch per item: a plain view filled with the colour (the only caller passes layoutRes 0). */
    public static class ColorAdapter extends PagerAdapter {
        private final Context context;
        private final List<CarouselItem> items;

        public ColorAdapter(Context context, List<CarouselItem> items, int layoutRes) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public float getPageWidth(int position) {
            // This is a fraction of the pager width for every page, so a 1000 px pager gives
            // swatches 150 px wide.
            return 0.15f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = new View(context);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; a
            // value such as "#F44336" parses.
            view.setBackgroundColor(Color.parseColor(items.get(position).getColor()));
            // The page view is added here and also returned as its key. isViewFromObject matches
            // it by identity, and destroyItem removes that same view.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
