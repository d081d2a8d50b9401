package app.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapters.StickerGridAdapter;
import com.aldavik.pixart.activities.FreeStyleActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;
import common.utils.AdManager;

/**
 * Pager of sticker grids for the free-style sticker picker, with one page per entry in
 * stickerCategories.
 */
public class FreeStyleStickerPagerAdapter extends PagerAdapter {

    public final FreeStyleActivity activity;

    public FreeStyleStickerPagerAdapter(FreeStyleActivity freeStyleActivity) {
        activity = freeStyleActivity;
    }

    /**
     * obj is the page view that instantiateItem added and returned, so it is removed from the
     * pager here.
     */
    @Override
    public void destroyItem(View view, int i, Object obj) {
        ((ViewPager) view).removeView((View) obj);
    }

    @Override
    public int getCount() {
        // The page count follows stickerCategories. Only positions 0 to 12 get a grid adapter below;
        // any other position shows an empty grid.
        return activity.stickerCategories.length;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // Inflated with no parent. The page is attached by addView at the end of this method
        // instead.
        View inflate = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.sticker_items, null, false);
        RecyclerView recyclerView = inflate.findViewById(R.id.rv);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        // Four stickers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity.getApplicationContext(), 4));
        // Each position takes its own sticker list from AdManager. The position is also passed to
        // the adapter.
        switch (i) {
            case 0:
                recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getFirstPageStickers(), i, activity));
                break;
            case 1:
                recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getSecondPageStickers(), i, activity));
                break;
            case 2:
                recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getThirdPageStickers(), i, activity));
                break;
            case 3:
                recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getFourthPageStickers(), i, activity));
                break;
            case 4:
                recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getFifthPageStickers(), i, activity));
                break;
            case 5:
                recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getSixthPageStickers(), i, activity));
                break;
            case 6:
                recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getSeventhPageStickers(), i, activity));
                break;
            case 7:
                recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getEighthPageStickers(), i, activity));
                break;
            case 8:
                recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getNinthPageStickers(), i, activity));
                break;
            case 9:
                recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getTenthPageStickers(), i, activity));
                break;
            case 10:
                recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getEleventhPageStickers(), i, activity));
                break;
            case 11:
                recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getTwelfthPageStickers(), i, activity));
                break;
            case 12:
                recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getThirteenthPageStickers(), i, activity));
                break;
        }
        // The page must be added to the container before it is returned, or ViewPager has nothing
        // to display for that position.
        viewGroup.addView(inflate);
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The key object returned by instantiateItem is the page view itself, so an equality check
        // identifies it.
        return view.equals(obj);
    }
}
