/*
 * Supplies the photo edit sticker pager with its pages. instantiateItem inflates sticker_items
 * without a parent and gives its RecyclerView a four-column grid. It sets a StickerGridAdapter
 * built from AdManager.getStickers for that position, then adds the page to the container and
 * returns it as its own key. destroyItem removes that same view, and isViewFromObject matches
 * pages by equality.
 */
package app.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.aldavik.pixart.activities.PhotoEditPixArtActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import app.adapters.StickerGridAdapter;
import common.utils.AdManager;

/**
 * The 13 sticker pages of the photo edit screen, each a 4-column grid of one AdManager list.
 */
public class PhotoEditStickerPagerAdapter extends PagerAdapter {
    public final PhotoEditPixArtActivity activity;

    public PhotoEditStickerPagerAdapter(PhotoEditPixArtActivity photoEditPixArtActivity) {
        this.activity = photoEditPixArtActivity;
    }

    @Override
    public int getCount() {
        // Fixed at 13, so positions 0 to 12 are the only ones ever passed to getStickers.
        return 13;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View page = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.sticker_items, null, false);
        RecyclerView recyclerView = page.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(activity.getApplicationContext(), 4));
        // The position is used both to choose the sticker list and as the page index given to the
        // adapter.
        recyclerView.setAdapter(new StickerGridAdapter(activity.getApplicationContext(), AdManager.getStickers(i), i, activity));
        viewGroup.addView(page);
        return page;
    }
}
