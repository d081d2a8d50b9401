/*
 * Shows the home list of template categories taken from the hosting StartActivity, with an explore
 * entry and ad slots added, and sends taps on positions 0 to 4 to the gallery or to a Play Store
 * page. If the activity has no categories yet when the view is built, a loader is shown. The list
 * is built once a "LoadHomeFragment" event arrives over EventBus, and the fragment listens for it
 * only between onStart and onStop. Each gallery launch goes through an interstitial ad and sets
 * PixArtApp.layoutMode just before GalleryActivity starts.
 */
package app.creation.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CategoryAdapter
import com.aldavik.pixart.PixArtApp
import com.aldavik.pixart.activities.GalleryActivity
import com.aldavik.pixart.activities.StartActivity
import com.aldavik.pixart.models.GetCatTemplateResponse
import com.aldavik.pixart.models.MessageEvent
import com.pixart.photoeditorpro.photocollage.gridmaker.R
import app.callbacks.ActionCallback
import app.utils.PrefsManager
import ads.sdk.AdConfig
import common.utils.AdManager
import com.google.android.material.transition.MaterialFadeThrough
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : Fragment(), CategoryAdapter.CategoryItemClickListener {
    lateinit var templateList: RecyclerView
    lateinit var loaderLayout: LinearLayout
    lateinit var templateAdapter: CategoryAdapter
    var categories = ArrayList<GetCatTemplateResponse.Category>()
    lateinit var preferences: PrefsManager
    var isPremium: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition= MaterialFadeThrough()
        exitTransition=MaterialFadeThrough()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        preferences = PrefsManager(requireContext())
        requireContext()
        // Read before setupTemplateList runs, because that method uses this flag to decide whether
        // any entry is tagged as an ad.
        isPremium = preferences.sharedPreferences.getBoolean("is_premium", false)
        templateList = view.findViewById(R.id.rvTemplate)
        loaderLayout =view.findViewById(R.id.llLoaderLayout)

        // The host must be a StartActivity, or this cast throws.
        if((activity as StartActivity).templateCategories.isEmpty()) {
            templateList.visibility = View.GONE
            loaderLayout.visibility = View.VISIBLE
        }else{
            setupTemplateList()
        }

        return view
    }

    fun setupTemplateList() {
        // Cleared first so that building the list again after an event does not add the categories
        // twice.
        categories.clear()
        categories.addAll((activity as StartActivity).templateCategories)
        val category = GetCatTemplateResponse.Category()
        category.explore = true
        // Inserts the explore entry at index 1, or at 0 when there is no category yet.
        categories.add(minOf(1, categories.size), category)
        // Premium users get no ad entries: every index from 1 up has its type set to null, and
        // index 0 keeps its own type.
        if (isPremium == true) {
            if (categories.size != 0) for (i in 1 until categories.size) categories[i].type = null
        } else {
            // Every third index from 3 on is tagged as an ad, counting the inserted explore entry.
            // For example, with 7 items, indices 3 and 6 are tagged. Other entries keep whatever
            // type they already had.
            if (categories.size != 0) {
                for (i in 1 until categories.size) {
                    if (i > 0 && i % 3 == 0) {
                        categories[i].type = getString(R.string.check_type_ad)
                    }
                }
            }
        }

        templateList.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        // The fragment is passed both as the adapter's host and as its click listener, so taps
        // come back to onItemClick.
        templateAdapter = CategoryAdapter(this, categories,this)
        templateList.adapter = templateAdapter
        templateList.setHasFixedSize(true)
        templateList.setItemViewCacheSize(20)
        templateList.isDrawingCacheEnabled= true
        templateList.drawingCacheQuality= View.DRAWING_CACHE_QUALITY_HIGH

        templateList.visibility= View.VISIBLE
        loaderLayout.visibility= View.GONE
    }

    /**
     * Acts on fixed positions only: 0 is grid, 1 is edit, 2 is the promoted app, 3 is freestyle
     * and 4 is picsew. Taps on any later position do nothing.
     */
    override fun onItemClick(position: Int) {
        when (position) {
            0 -> {
                openGallery( "grid")
            }

            1 -> {
                openGallery("edit")
            }

            2 -> if (templateAdapter.randomIndex != null) {
                // Opens the Play Store page of the promoted app picked by the adapter
                try {
                    val uri =
                                 Uri.parse("https://play.google.com/store/apps/details?id=${
                                     templateAdapter.randomIndex?.let {
                                         templateAdapter.hotApps?.get(
                                             it
                                         )?.packageName
                                     }
                                 }")
                    // Any exception while building or launching the view intent is caught and only
                    // printed, so the tap fails quietly.
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }catch(e:Exception){
                    e.printStackTrace()
                }
            }

            3-> {
                openGallery( "freestyle")
            }

            4 -> {
                openGallery( "picsew")

            }


        }



    }
    fun openGallery( layout: String) {
        // The layout mode is set inside the callback, so it changes only when AdManager calls
        // onAction, right before the gallery opens.
        AdManager.showInterstitial(AdConfig.placement, activity, object : ActionCallback {
            override fun onAction() {
                PixArtApp.layoutMode = layout
                val i = Intent(activity, GalleryActivity::class.java)
                startActivity(i)
            }

        })
    }

    /**
     * Runs on the main thread, so setupTemplateList can touch views. Events with any other name
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent){
        if(event.name =="LoadHomeFragment"){
            setupTemplateList()
        }
    }


    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events posted while the fragment is stopped are
        // not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)

    }



}
