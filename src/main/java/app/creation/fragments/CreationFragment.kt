/*
 * Hosts a tab bar over a five-page pager, one page per kind of saved creation, and opens the page
 * chosen by PixArtApp.appType. The pager, its adapter and the tabs are built in a task posted to
 * the main thread. They therefore exist only after onCreateView has returned and that task has
 * run. onCreate sets fade-through transitions for entering and leaving.
 */
package app.creation.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.Nullable
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.adapters.FragmentTabPagerAdapter
import com.aldavik.pixart.PixArtApp
import com.google.android.material.tabs.TabLayout
import com.google.android.material.transition.MaterialFadeThrough
import com.pixart.photoeditorpro.photocollage.gridmaker.R

class CreationFragment : Fragment() {
    private var viewPagerAdapter: FragmentTabPagerAdapter? = null
    /**
     * Public and lateinit, but assigned only inside the posted task, so reading it before that
     * task runs throws.
     */
    lateinit var tabLayout: TabLayout
    private var viewPager: ViewPager? = null
    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_creation, container, false)
        // Defers setup to a later main-thread message, so the inflated view is returned first and
        // the pages are attached to it afterwards.
        Handler(Looper.getMainLooper()).post {
            tabLayout = view.findViewById(R.id.tlTitle)
            viewPager = view.findViewById(R.id.vpContainer)
            viewPagerAdapter = FragmentTabPagerAdapter(childFragmentManager)
            // Pages are added in a fixed order, and their positions 0 to 4 are the indexes used by
            // the appType selection below. Reordering them means changing those numbers too.
            viewPagerAdapter!!.addFragment(PixArtFragment(), resources.getString(R.string.pix_art))
            viewPagerAdapter!!.addFragment(
                CollageFragment(),
                resources.getString(R.string.collage_maker)
            )
            viewPagerAdapter!!.addFragment(
                EditImageFragment(),
                resources.getString(R.string.edit_image)
            )
            viewPagerAdapter!!.addFragment(
                FreeStyleFragment(),
                resources.getString(R.string.free_style)
            )
            viewPagerAdapter!!.addFragment(PicSewFragment(), resources.getString(R.string.pic_sew))
            viewPager!!.setAdapter(viewPagerAdapter)
            // Creates one tab per adapter page and keeps tab selection and pager position in step.
            tabLayout.setupWithViewPager(viewPager)
            // With five pages, a limit of five keeps every page's fragment alive, so pages are not
            // torn down when swiped out of view.
            viewPager!!.offscreenPageLimit = 5
            // تعطيل الضغط المطوّل على عناصر التبويبات.
            val tabStrip = tabLayout.getChildAt(0) as LinearLayout
            for (i in 0 until tabStrip.childCount) {
                tabStrip.getChildAt(i).setOnLongClickListener(TabLongClickBlocker)
            }
            // Matching is by exact string. Any value not listed here opens the first page, the
            // same as pixart_creation.
            if (PixArtApp.appType == "pixart_creation") {
                viewPager!!.currentItem = 0
            } else if (PixArtApp.appType == "collage_creation") {
                viewPager!!.currentItem = 1
            } else if (PixArtApp.appType == "edit_creation") {
                viewPager!!.currentItem = 2
            } else if (PixArtApp.appType == "freestyle_creation") {
                viewPager!!.currentItem = 3
            } else if (PixArtApp.appType == "picsew_creation") {
                viewPager!!.currentItem = 4
            } else {
                viewPager!!.currentItem = 0
            }
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = MaterialFadeThrough()
        exitTransition = MaterialFadeThrough()
    }
}
