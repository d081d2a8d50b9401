/*
 * Binds each banner's small icon into a strip cell with Coil and wires the cell's tap to
 * TemplateStripClickListener, which forwards it to the TemplateClickListener given at
 * construction.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.request.CachePolicy
import com.aldavik.pixart.models.GetCatTemplateResponse
import com.pixart.photoeditorpro.photocollage.gridmaker.R

/** The template editor's strip of the templates of one category; a tap hands the template to the listener. */
class TemplateStripAdapter(
    private val context: Context,
    val banners: ArrayList<GetCatTemplateResponse.Banner>?,
    val listener: TemplateClickListener
) : RecyclerView.Adapter<TemplateStripAdapter.TemplateViewHolder>() {

    /**
     * A null list gives an empty strip.
     */
    override fun getItemCount(): Int = banners?.size ?: 0

    interface TemplateClickListener {
        /**
         * Receives the tapped banner, its adapter position and the cell's image view.
         */
        fun onTemplateClick(
            banner: GetCatTemplateResponse.Banner,
            adapterPosition: Int,
            templateImage: AppCompatImageView
        )
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        holder.templateImage.load(banners?.get(position)?.tiniicon) {
            crossfade(true)
            // The second call sets a 300 ms fade, replacing the default duration the first call
            // enables.
            crossfade(300)
            // The placeholder shows until the tiniicon load completes.
            placeholder(R.drawable.ic_placeholder)
            memoryCachePolicy(CachePolicy.ENABLED)

        }
        // A new listener per bind captures this position, so a tap reports the row the holder was
        // last bound to.
        holder.templateLayout.setOnClickListener(TemplateStripClickListener(this, position, holder))
    }

    class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val templateImage: AppCompatImageView
        val templateLayout: ConstraintLayout

        init {
            templateImage = itemView.findViewById(R.id.ivTemplateMain)
            templateLayout = itemView.findViewById(R.id.clTemplateMain)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.adapter_templateslider_layout, parent, false)
        return TemplateViewHolder(itemView)
    }

}
