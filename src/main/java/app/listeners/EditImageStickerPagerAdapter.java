/*
 * Supplies the 13 sticker pages of EditImageActivity's sticker ViewPager. For each position,
 * instantiateItem inflates a sticker_items layout and gives its RecyclerView a 4-column grid. The
 * page's sticker list comes from the AdManager getter matching the position, and it is wrapped in
 * a StickerGridAdapter that also gets the position and the activity. The inflated root view is
 * itself the page key that the pager hands back, which is why isViewFromObject compares by
 * equality and destroyItem removes that same view.
 */
package app.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapters.StickerGridAdapter;

import com.aldavik.pixart.activities.EditImageActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import common.utils.AdManager;

public class EditImageStickerPagerAdapter extends PagerAdapter {
    public final EditImageActivity activity;

    @Override
    public int getCount() {
        // The count must match the switch cases 0 to 12 in instantiateItem; adding a page means
        // adding both a case and raising this number.
        return 13;
    }

    public EditImageStickerPagerAdapter(EditImageActivity editImageActivity) {
        this.activity = editImageActivity;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // This works because instantiateItem returns the inflated view itself as the key object.
        return view.equals(obj);
    }

    @Override
    public void destroyItem(View view, int i, Object obj) {
        ((ViewPager) view).removeView((View) obj);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // The layout is inflated without a parent and only added to the container at the end,
        // after its adapter is set.
        View inflate = LayoutInflater.from(this.activity.getBaseContext()).inflate(R.layout.sticker_items, null, false);
        RecyclerView recyclerView = inflate.findViewById(R.id.rv);
        // Fixed size lets the RecyclerView skip relayout of itself when the adapter's content
        // changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this.activity.getApplicationContext(), 4));
        // Each case differs only in which AdManager page list it passes; for example position 3
        // uses getStickerPage3 and tells the adapter it is page 3. A position outside 0 to 12
        // would leave the grid without an adapter, but getCount never allows one.
        switch (i) {
            case 0:
                recyclerView.setAdapter(new StickerGridAdapter(this.activity.getApplicationContext(), AdManager.getStickerPage0(), i, this.activity));
                break;
            case 1:
                recyclerView.setAdapter(new StickerGridAdapter(this.activity.getApplicationContext(), AdManager.getStickerPage1(), i, this.activity));
                break;
            case 2:
                recyclerView.setAdapter(new StickerGridAdapter(this.activity.getApplicationContext(), AdManager.getStickerPage2(), i, this.activity));
                break;
            case 3:
                recyclerView.setAdapter(new StickerGridAdapter(this.activity.getApplicationContext(), AdManager.getStickerPage3(), i, this.activity));
                break;
            case 4:
                recyclerView.setAdapter(new StickerGridAdapter(this.activity.getApplicationContext(), AdManager.getStickerPage4(), i, this.activity));
                break;
            case 5:
                recyclerView.setAdapter(new StickerGridAdapter(this.activity.getApplicationContext(), AdManager.getStickerPage5(), i, this.activity));
                break;
            case 6:
                recyclerView.setAdapter(new StickerGridAdapter(this.activity.getApplicationContext(), AdManager.getStickerPage6(), i, this.activity));
                break;
            case 7:
                recyclerView.setAdapter(new StickerGridAdapter(this.activity.getApplicationContext(), AdManager.getStickerPage7(), i, this.activity));
                break;
            case 8:
                recyclerView.setAdapter(new StickerGridAdapter(this.activity.getApplicationContext(), AdManager.getStickerPage8(), i, this.activity));
                break;
            case 9:
                recyclerView.setAdapter(new StickerGridAdapter(this.activity.getApplicationContext(), AdManager.getStickerPage9(), i, this.activity));
                break;
            case 10:
                recyclerView.setAdapter(new StickerGridAdapter(this.activity.getApplicationContext(), AdManager.getStickerPage10(), i, this.activity));
                break;
            case 11:
                recyclerView.setAdapter(new StickerGridAdapter(this.activity.getApplicationContext(), AdManager.getStickerPage11(), i, this.activity));
                break;
            case 12:
                recyclerView.setAdapter(new StickerGridAdapter(this.activity.getApplicationContext(), AdManager.getStickerPage12(), i, this.activity));
                break;
        }
        // The page must be added to the container here, since the pager expects instantiateItem to
        // attach the view it returns.
        viewGroup.addView(inflate);
        return inflate;
    }
}
