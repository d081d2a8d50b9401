/*
 * Builds the home list: an explore header row plus one row per template category, each category
 * row nesting its own horizontal TemplateAdapter strip. The row kind comes from the category's
 * explore flag, and onCreateViewHolder inflates a matching layout for each kind. Header taps reach
 * CategoryItemClickListener as fixed button indices 0 to 4, not list positions. The hot app shown
 * in the header is picked once, at construction, from AppManage's hot-app list and reused on every
 * rebind; Glide loads its icon and HotAppIconListener toggles the loader gif.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.creation.fragments.HomeFragment
import com.aldavik.pixart.models.GetCatTemplateResponse
import com.pixart.photoeditorpro.photocollage.gridmaker.R
import app.ads.manage.AppManage
import app.ads.manage.TemplateItem
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.Random

class CategoryAdapter(
    private val fragment: HomeFragment,
    private var categories: ArrayList<GetCatTemplateResponse.Category>?,
    private var listener: CategoryItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type of the explore header; category rows use 0, and onCreateViewHolder treats any
     * other value as the header.
     */
    private val exploreViewType = 1
    var hotApps: List<TemplateItem>? = null
    /**
     * Index into hotApps of the app shown in the header, or null when there is none; with 4 hot
     * apps, for example, it is one of 0 to 3.
     */
    var randomIndex: Int? = null

    init {
        // Read only here, so the header keeps the same hot app across rebinds until a new adapter
        // is built.
        hotApps = AppManage.getInstance(fragment.activity).getHotApps()
        // An empty list (no promoted apps) leaves no hot app.
        randomIndex = if (hotApps.isNullOrEmpty()) null else Random().nextInt(hotApps!!.size)
    }

    interface CategoryItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun getItemCount() = categories?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // the explore header is the entry HomeFragment marks explore: row 1, or row 0 with no category
        return if (categories?.get(position)?.explore == true) exploreViewType else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Category rows get a fresh strip adapter and layout manager on every bind, since the
        // holder may be recycled from another category.
        if (getItemViewType(position) == 0) {
            val viewHolder = (holder as CategoryViewHolder)
            viewHolder.categoryName.text = categories?.get(position)?.name
            // The banners are copied into a new list, so the nested adapter does not hold the
            // category's own list; a null banner list gives an empty strip.
            val filterTemplates: ArrayList<GetCatTemplateResponse.Banner> = ArrayList()

            categories?.get(position)?.banners?.let { filterTemplates.addAll(it) }

            viewHolder.subTemplateList.layoutManager =
                LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)
            viewHolder.subTemplateList.adapter = TemplateAdapter(fragment, filterTemplates)
            viewHolder.subTemplateList.setHasFixedSize(true)
            // Keeps up to 20 off-screen cells of the strip bound, so scrolling back does not
            // rebind them.
            viewHolder.subTemplateList.setItemViewCacheSize(20)
            viewHolder.subTemplateList.setDrawingCacheEnabled(true)
            viewHolder.subTemplateList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)

            // A category whose type matches check_type_ad also shows a native ad in its row next
            // to the strip; a null type or a null context hides the ad area.
            if (categories?.get(position)?.type != null && categories?.get(position)?.type == fragment.context?.getString(R.string.check_type_ad)) {
                viewHolder.adLayout.visibility = View.VISIBLE
                AppManage.getInstance(fragment.activity).showNativeAd(viewHolder.nativeContainer, viewHolder.noSpaceText)
            } else {
                viewHolder.adLayout.visibility = View.GONE
            }
        } else if (getItemViewType(position) == exploreViewType) {
            val viewHolder = (holder as HomeHeaderViewHolder)

            // The header reports button indices, not adapter positions: 0 collage maker, 1 edit
            // image, 2 hot app, 3 free style, 4 pic sew.
            viewHolder.collageMakerButton.setOnClickListener { listener.onItemClick(0) }
            viewHolder.editImageButton.setOnClickListener { listener.onItemClick(1) }
            viewHolder.hotAppButton.setOnClickListener { listener.onItemClick(2) }
            viewHolder.freeStyleButton.setOnClickListener { listener.onItemClick(3) }
            viewHolder.picSewButton.setOnClickListener { listener.onItemClick(4) }

            // The loading gif fills the loader view until HotAppIconListener hides it once the
            // icon is ready.
            Glide.with(fragment.requireActivity().applicationContext).load(R.drawable.loadinggif)
                .into(viewHolder.loaderIcon)

            // With no hot app the name is cleared and Glide gets a null model, so the icon request
            // fails and the loader stays visible.
            viewHolder.hotAppName.text =
                if (randomIndex != null) hotApps?.get(randomIndex!!)?.name else null

            Glide.with(fragment.requireActivity().applicationContext)
                .load(if (randomIndex != null) hotApps?.get(randomIndex!!)?.icon else null)
                .listener(HotAppIconListener(viewHolder))
                .into(viewHolder.hotAppIcon)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_subtemplate, parent, false)
            CategoryViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_explore_home, parent, false)
            HomeHeaderViewHolder(itemView)
        }
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var categoryName: AppCompatTextView = itemView.findViewById(R.id.tvTemplateCategoryName)
        var subTemplateList: RecyclerView = itemView.findViewById(R.id.rvSubTemplate)
        val adLayout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rlAdLayout)
        val nativeContainer: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.native_container)
        val noSpaceText: TextView = itemView.findViewById<TextView>(R.id.txtNoSpace)
    }

    class HomeHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var collageMakerButton: LinearLayout = itemView.findViewById(R.id.btnCollageMaker)
        var editImageButton: LinearLayout = itemView.findViewById(R.id.btnEditImage)
        var hotAppButton: LinearLayout = itemView.findViewById(R.id.btnHotApp)
        var freeStyleButton: LinearLayout = itemView.findViewById(R.id.btnFreeStyle)
        var picSewButton: LinearLayout = itemView.findViewById(R.id.btnPicSew)
        var hotAppIcon: AppCompatImageView = itemView.findViewById(R.id.ivHotApp)
        var hotAppName: AppCompatTextView = itemView.findViewById(R.id.tvHotApp)
        var loaderIcon: AppCompatImageView = itemView.findViewById(R.id.ivMoreAppLoader)

    }

    /**
     * Watches the hot-app icon request only to show or hide the loader gif; it never consumes the
     * result.
     */
    class HotAppIconListener(private val holder: HomeHeaderViewHolder) : RequestListener<Drawable> {

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            holder.loaderIcon.visibility = View.GONE

            // Returning false lets Glide still set the drawable into the icon view.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // On failure the loader stays visible, and returning false lets Glide handle the
            // failure as usual.
            holder.loaderIcon.visibility = View.VISIBLE
            return false
        }

    }

}
