/*
 * Screen that shows the hot apps from AppManage in two grids and opens each app's store page when
 * its row is tapped. onCreate loads the list first, then populateRecommendedApps fills the
 * recommended grid with the first six entries. The remaining entries go to a top-rated grid, which
 * is shown only when there are more than six apps. Both grids use CustomAdapter, whose rows show
 * the name, an animated loader and the icon fetched with Glide.
 */
package com.aldavik.pixart.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.pixart.photoeditorpro.photocollage.gridmaker.R

import app.ads.manage.AppManage
import app.ads.manage.TemplateItem

import androidx.appcompat.app.AppCompatActivity

class TopAppsActivity : AppCompatActivity() {
    lateinit var llTopRatedApps: LinearLayout
    /**
     * Empty until onCreate replaces it with hotApps; populateRecommendedApps reads it, so it must
     * be filled first.
     */
    var appList: List<TemplateItem> = arrayListOf()

    /**
     * Inner class so the click handler starts activities from the enclosing activity rather than
     * from the application context, which would need a new-task flag.
     */
    inner class CustomAdapter(private val mContext: Context, private val apps: List<TemplateItem>) :
        ArrayAdapter<TemplateItem>(mContext, R.layout.more_app_item) {

        // The base ArrayAdapter is built without a list, so the row count has to come from
        // apps.
        override fun getCount(): Int {
            return apps.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View? = convertView
            val viewHolder: ViewHolder
            // Recycled rows keep their ViewHolder in the view tag, so the lookups run only when a
            // row is first inflated.
            if (view == null) {
                viewHolder = ViewHolder()
                view = LayoutInflater.from(context).inflate(R.layout.more_app_item, parent, false)
                viewHolder.ivMoreAppIcon = view.findViewById<ImageView>(R.id.ivMoreAppIcon)
                viewHolder.tvMoreAppName = view.findViewById<TextView>(R.id.tvMoreAppName)
                viewHolder.ivMoreAppLoader = view.findViewById<ImageView>(R.id.ivMoreAppLoader)
                view.tag = viewHolder
            } else {
                viewHolder = view.tag as ViewHolder
            }
            try {
                viewHolder.tvMoreAppName.text = apps[position].name
                // The loader animation restarts on every bind, and the listener below hides it
                // once this row's icon arrives.
                Glide.with(mContext).load(R.drawable.loadinggif).into(viewHolder.ivMoreAppLoader)
                Glide.with(mContext).load(apps[position].icon).listener(GlideLoadListener(viewHolder)).into(viewHolder.ivMoreAppIcon)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // The listener is replaced on every bind, so a recycled row opens the store page
                // of the app now at this position.
                view!!.setOnClickListener {
                    try {
                        // The link is the store_apps_link string with the package name appended.
                        this@TopAppsActivity.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(this@TopAppsActivity.getString(R.string.store_apps_link) + apps[position].packageName)
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
            // Non-null here because it is either the recycled view or the one just inflated.
            return view!!
        }

        inner class ViewHolder {
            lateinit var tvMoreAppName: TextView
            lateinit var ivMoreAppIcon: ImageView
            lateinit var ivMoreAppLoader: ImageView
        }
    }

    // Shows the first six apps in the recommended grid
    fun populateRecommendedApps() {
        val recommendedAddList = ArrayList<TemplateItem>()
        // Indices 0 through 5; when the list is shorter, each out-of-range get throws and is
        // caught, so with 4 apps the grid gets 4 rows.
        for (i in 0..5) {
            try {
                recommendedAddList.add(appList[i])
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<GridView>(R.id.gvRecommendedApp).adapter = CustomAdapter(applicationContext, recommendedAddList)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topapps)

        // Hide the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        appList = AppManage.getInstance(this).hotApps
        findViewById<View>(R.id.ivBack).setOnClickListener {
            finish()
        }
        llTopRatedApps = findViewById(R.id.llTopRatedApps)
        // With 10 apps, indices 0–5 go to the recommended grid and 6–9 to the top-rated grid; with
        // six or fewer, the top-rated section is hidden.
        if (appList.size > 6) {
            llTopRatedApps.visibility = View.VISIBLE
            populateRecommendedApps()
            val appAddList = ArrayList<TemplateItem>()
            for (i in 6 until appList.size) {
                try {
                    appAddList.add(appList[i])
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
            findViewById<GridView>(R.id.gvTopRatedApp).adapter = CustomAdapter(applicationContext, appAddList)
            // Returning here skips the hide-and-populate path below, which is only for lists of
            // six or fewer.
            return
        }
        llTopRatedApps.visibility = View.GONE
        populateRecommendedApps()
    }
}
