package com.aldavik.pixart.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal strip of tabs for a ViewPager: the adapter's indicatorPosition follows the page
 * shown (switching to the next tab once a swipe passes the position threshold), and the strip
 * scrolls to keep it in view.
 */
public class RecyclerTabLayout extends RecyclerView {
    private Adapter adapter;
    private float positionThreshold = 0.6f;

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    public void setPositionThreshold(float threshold) {
        positionThreshold = threshold;
    }

    public void setUpWithAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                select(positionOffset > positionThreshold ? position + 1 : position);
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        setAdapter(adapter);
        select(adapter.viewPager.getCurrentItem());
    }

    private void select(int position) {
        if (adapter.indicatorPosition != position) {
            adapter.indicatorPosition = position;
            adapter.notifyDataSetChanged();
            scrollToPosition(position);
        }
    }

    /** Tabs of one ViewPager; indicatorPosition is the selected tab. */
    public abstract static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ViewPager viewPager;
        public int indicatorPosition = -1;

        public Adapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }
    }
}
