/*
 * Feeds a banner slider from an optional list of template banners, where each row is either a
 * native ad or an image. onCreateViewHolder inflates one layout holding both the image views and
 * the ad container, and onBindViewHolder sets the visibility of the image, the placeholder and the
 * ad area on every bind, so a recycled holder never keeps the previous row's state. Image rows go
 * through Coil with BannerImageCallback as the target, which swaps the placeholder for the loaded
 * drawable.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.request.CachePolicy
import coil.request.Disposable
import coil.request.ImageRequest
import com.aldavik.pixart.models.GetCatTemplateResponse
import com.pixart.photoeditorpro.photocollage.gridmaker.R
import app.ads.manage.AppManage

class BannerSliderAdapter(private val activity: Activity, private var banners: ArrayList<GetCatTemplateResponse.Banner>?) :
    RecyclerView.Adapter<BannerSliderAdapter.BannerViewHolder>() {

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int = banners?.size ?: 0

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        // A banner is an ad row when its type equals the check_type_ad string resource; a null
        // type falls into the image branch.
        if (banners?.get(position)?.type == activity.getString(R.string.check_type_ad)) {
            holder.adLayout.visibility = View.VISIBLE
            holder.bannerImage.visibility = View.GONE
            holder.placeholderImage.visibility = View.GONE
            AppManage.getInstance(activity).showNativeAd(holder.nativeContainer, holder.noSpaceText)
        } else {
            // The placeholder is shown first and is hidden by BannerImageCallback only on success,
            // so a failed load leaves it on screen.
            holder.placeholderImage.visibility = View.VISIBLE
            val imageLoader = ImageLoader(activity)
            val request = ImageRequest.Builder(activity).data(
                banners?.get(position)?.icon
            ).memoryCachePolicy(CachePolicy.ENABLED).target(BannerImageCallback(holder)).build()
            // The load still running for this holder's earlier banner is cancelled, so it can't
            // overwrite this one when it finishes late.
            holder.loading?.dispose()
            // The Disposable is kept so the next bind of this holder can cancel this request.
            holder.loading = imageLoader.enqueue(request)
            holder.adLayout.visibility = View.GONE
            holder.bannerImage.visibility = View.VISIBLE

        }
    }

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bannerImage: AppCompatImageView
        val placeholderImage: AppCompatImageView
        val adLayout: RelativeLayout
        val nativeContainer: LinearLayout
        val noSpaceText: TextView
        /**
         * Handle of the last Coil request enqueued for this holder; null until the holder first
         * binds an image row.
         */
        var loading: Disposable? = null

        init {
            bannerImage = itemView.findViewById(R.id.ivTemplate)
            placeholderImage = itemView.findViewById(R.id.ivPlaceHolder)
            adLayout = itemView.findViewById<RelativeLayout>(R.id.rlAdLayout)
            nativeContainer = itemView.findViewById<LinearLayout>(R.id.native_container)
            noSpaceText = itemView.findViewById<TextView>(R.id.txtNoSpace)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val itemView = LayoutInflater.from(activity)
            .inflate(R.layout.adapter_templateslider, parent, false)
        return BannerViewHolder(itemView)
    }

}
