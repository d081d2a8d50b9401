/*
 * Shows a fixed set of four premium banner drawables in a RecyclerView, one plain ImageView per
 * position. Each card's width comes from a dimension resource and its height fills the list.
 * Binding only swaps the drawable for the position, so the item count and the image lookup both
 * rest on the same static array.
 */
package app.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

/**
 * The feature pictures of the premium screen, one card each, in its auto-scrolling list.
 */
public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The item count is this array's length, so every bound position from 0 to 3 indexes it
     * directly.
     */
    private static final int[] BANNERS = {R.drawable.premium_banner_1, R.drawable.premium_banner_2, R.drawable.premium_banner_3, R.drawable.premium_banner_4};
    public final PixArtPremiumActivity activity;

    public BannerAdapter(PixArtPremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(activity);
        int width = activity.getResources().getDimensionPixelSize(R.dimen.premium_banner_width);
        image.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The holder
        // keeps no fields, and binding casts itemView back to the ImageView created here.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(BANNERS[position]);
    }

    @Override
    public int getItemCount() {
        return BANNERS.length;
    }
}
