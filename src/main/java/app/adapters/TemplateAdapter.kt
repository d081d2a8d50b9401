/*
 * Binds a nullable list of template banners to a RecyclerView, and a null list counts as empty.
 * Each bind resets the holder to its placeholder, builds a Coil request for the banner's tiniicon
 * with memory caching, and hands it to a TemplateImageTarget. That target swaps in the image when
 * the load succeeds. The holder keeps the Disposable of its last request, so a rebind can cancel
 * it. Clicks go to TemplateItemClickListener with the adapter, holder and position.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.creation.fragments.HomeFragment
import com.aldavik.pixart.models.GetCatTemplateResponse
import coil.Coil
import coil.request.CachePolicy
import coil.request.Disposable
import coil.request.ImageRequest
import com.pixart.photoeditorpro.photocollage.gridmaker.R

class TemplateAdapter(
    val fragment: HomeFragment,
    val banners: java.util.ArrayList<GetCatTemplateResponse.Banner>?
) :
    RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {

    override fun getItemCount(): Int {
        return banners?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        return TemplateViewHolder(
            LayoutInflater.from(fragment.context)
                .inflate(R.layout.adapter_template, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        holder.apply {
            // This reset is needed because a recycled holder may still show the previous banner.
            // TemplateImageTarget reverses it only on success, so a failed load keeps the
            // placeholder.
            placeholder.visibility = View.VISIBLE
            image.visibility = View.GONE
            val imageLoader = Coil.imageLoader(fragment.requireActivity())
            // the banner thumbnail is loaded into this holder through TemplateImageTarget
            val requestBuilder = ImageRequest.Builder(fragment.requireActivity())
            requestBuilder.data(banners?.get(position)?.tiniicon)
            requestBuilder.memoryCachePolicy(CachePolicy.ENABLED)
            requestBuilder.target(TemplateImageTarget(holder))
            val request = requestBuilder.build()
            // The load still running for this holder's earlier position is cancelled, so it can't
            // overwrite this banner when it finishes late.
            loading?.dispose()
            loading = imageLoader.enqueue(request)
            image.setOnClickListener(TemplateItemClickListener(this@TemplateAdapter, holder, position))
        }
    }

    inner class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: AppCompatImageView = itemView.findViewById(R.id.ivTemplateMain)
        val placeholder: AppCompatImageView = itemView.findViewById(R.id.ivPlaceHolder)
        var loading: Disposable? = null
    }

}
