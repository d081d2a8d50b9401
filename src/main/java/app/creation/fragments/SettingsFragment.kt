/*
 * Builds the settings screen. onCreateView binds the views, makes the fragment the click listener
 * for every view it binds that reacts to taps, and picks one promoted app from the hot app list to
 * show with a Glide-loaded icon. onClick routes each tap by view id to a dialog, another app, an
 * ad-gated editor launch or a fragment swap in StartActivity. The cleanup dialog and the feedback
 * dialog share the feedbackDialog field, so later dismissals act on whichever dialog opened last.
 * Feedback text goes to a FeedbackPresenter, which answers through the FeedbackView methods at the
 * end of the class.
 */
package app.creation.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.aldavik.pixart.PixArtApp
import com.aldavik.pixart.activities.ActivePremiumActivity
import com.aldavik.pixart.activities.GalleryActivity
import com.aldavik.pixart.activities.PixArtPremiumActivity
import com.aldavik.pixart.activities.StartActivity
import com.aldavik.pixart.activities.TopAppsActivity
import com.aldavik.pixart.models.GetFeedbackResponse
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.transition.MaterialFadeThrough
import com.pixart.photoeditorpro.photocollage.gridmaker.R
import app.creation.callbacks.ActionCallback
import app.utils.NetworkUtils
import app.utils.PrefsManager
import app.creation.mvp.feedback.FeedbackPresenter
import app.creation.mvp.feedback.FeedbackView
import app.ads.manage.AppManage
import app.ads.manage.TemplateItem
import common.utils.AdManager
import java.io.File
import java.text.DecimalFormat
import java.util.Random

/**
 * Serves as the tap handler for its own views and as the FeedbackView that a FeedbackPresenter
 * calls back into.
 */
class SettingsFragment : Fragment(), View.OnClickListener, FeedbackView {

    private lateinit var clMainContainer: ConstraintLayout
    private lateinit var tvVersion: AppCompatTextView
    private lateinit var tvClearData: AppCompatTextView
    private lateinit var tvTopApps: AppCompatTextView
    private lateinit var tvGetPremium: AppCompatTextView
    private lateinit var tvShareApp: AppCompatTextView
    private lateinit var llCollageMaker: LinearLayout
    private lateinit var llEditImage: LinearLayout
    private lateinit var llFreeStyle: LinearLayout
    private lateinit var llPicSew: LinearLayout
    private lateinit var llMyCreation: LinearLayout
    private lateinit var ivBad: AppCompatImageView
    private lateinit var ivGood: AppCompatImageView
    private lateinit var ivExcellent: AppCompatImageView
    private lateinit var rlTopApp: RelativeLayout
    private lateinit var ivTopAppIcon: AppCompatImageView
    private lateinit var tvTopAppName: AppCompatTextView
    private lateinit var ivMoreAppLoader: AppCompatImageView
    /**
     * Shared by the cleanup and feedback dialogs. Each opening replaces the reference, and
     * onFeedbackSent and onFeedbackError dismiss whatever it holds at that moment.
     */
    var feedbackDialog: AlertDialog? = null
    /**
     * Bound only when showFeedbackDialog inflates its layout, so it stays uninitialised until the
     * first feedback dialog opens. Each new feedback dialog binds it again.
     */
    private lateinit var pbFeedbackResult: ProgressBar
    /**
     * Set in onResume rather than onCreateView, so a premium change made in another screen is
     * picked up when the user returns here.
     */
    private var prefsManager: PrefsManager? = null
    private var isPremium: Boolean? = false

    /**
     * Snapshot of the hot apps taken in onCreateView. randomAppIndex indexes into this list, so
     * the two must be replaced together.
     */
    private var appList: List<TemplateItem>? = null
    private var feedbackPresenter: FeedbackPresenter? = null
    /**
     * Null when there is no app to promote. Every use goes through ?.let, so the name and icon
     * lookups then yield null.
     */
    private var randomAppIndex: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        clMainContainer = view.findViewById(R.id.clMainContainer)
        tvVersion = view.findViewById(R.id.tvVersion)
        // The version shown is a fixed string formatted into a resource template; it is not read
        // from package info.
        tvVersion.text = resources.getString(R.string.arg_version_setting, "1.5")

        tvClearData = view.findViewById(R.id.tvClearData)
        tvTopApps = view.findViewById(R.id.tvTopApps)
        tvGetPremium = view.findViewById(R.id.tvGetPremium)
        tvShareApp = view.findViewById(R.id.tvShareApp)
        // All these taps land in onClick below, which switches on the view id.
        tvClearData.setOnClickListener(this)
        tvTopApps.setOnClickListener(this)
        tvGetPremium.setOnClickListener(this)
        tvShareApp.setOnClickListener(this)

        llCollageMaker = view.findViewById(R.id.llCollageMaker)
        llEditImage = view.findViewById(R.id.llEditImage)
        llFreeStyle = view.findViewById(R.id.llFreeStyle)
        llPicSew = view.findViewById(R.id.llPicSew)
        llMyCreation = view.findViewById(R.id.llMyCreation)
        llCollageMaker.setOnClickListener(this)
        llEditImage.setOnClickListener(this)
        llFreeStyle.setOnClickListener(this)
        llPicSew.setOnClickListener(this)
        llMyCreation.setOnClickListener(this)

        ivBad = view.findViewById(R.id.ivBad)
        ivGood = view.findViewById(R.id.ivGood)
        ivExcellent = view.findViewById(R.id.ivExcellent)
        ivBad.setOnClickListener(this)
        ivGood.setOnClickListener(this)
        ivExcellent.setOnClickListener(this)

        rlTopApp = view.findViewById(R.id.rlTopApp)
        rlTopApp.setOnClickListener(this)

        ivTopAppIcon = view.findViewById(R.id.ivTopAppIcon)
        tvTopAppName = view.findViewById(R.id.tvTopAppName)
        ivMoreAppLoader = view.findViewById(R.id.ivMoreAppLoader)
        // Read on each view creation, so a new random app is chosen every time the view is
        // rebuilt.
        appList = AppManage.getInstance(activity).hotApps
        // With no promoted app the card is hidden. The index falls in 0 until size and is kept so
        // that the icon, the name and the store link all refer to the same app.
        randomAppIndex = if (appList.isNullOrEmpty()) null else Random().nextInt(appList!!.size)
        if (randomAppIndex == null) rlTopApp.visibility = View.GONE

        // The animated loader covers the icon area until the icon request below settles. With no
        // context, both Glide requests are skipped.
        context?.let {
            Glide.with(it)
                .load(R.drawable.loadinggif)
                .into(ivMoreAppLoader)
        }
        // Example: with three hot apps and index 2, the name, the icon and the store link on tap
        // all come from appList[2].
        tvTopAppName.text = randomAppIndex?.let { appList?.get(it)?.name }
        context?.let {
            Glide.with(it)
                .load(randomAppIndex?.let { appList?.get(it)?.icon })
                .addListener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the loader stays visible in place of the missing icon.
                        ivMoreAppLoader.visibility = View.VISIBLE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        ivMoreAppLoader.visibility = View.GONE
                        return false
                    }

                })
                .into(ivTopAppIcon)
        }

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transitions are set in onCreate, before the view exists, so they apply when the fragment
        // is added or replaced.
        enterTransition = MaterialFadeThrough()
        exitTransition = MaterialFadeThrough()
    }

    override fun onResume() {
        super.onResume()
        // A new PrefsManager is built on every resume. The flag read here is what the tvGetPremium
        // branch of onClick checks.
        prefsManager = PrefsManager(requireContext())
        isPremium = prefsManager?.isPremium
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        // v is nullable; a null view matches no branch and nothing happens.
        when(v?.id){
            R.id.tvClearData -> {
                activity?.let { activity ->
                    val builder = MaterialAlertDialogBuilder(activity)
                    val view: View =
                        layoutInflater.inflate(R.layout.dialog_cleandata, clMainContainer, false)
                    val tvShareTitle = view.findViewById<TextView>(R.id.tvShareTitle)
                    val tvNo = view.findViewById<TextView>(R.id.tvNo)
                    val btnYes = view.findViewById<Button>(R.id.btnYes)

                    // The template folder sits in the app's internal files directory under a name
                    // taken from a string resource. It is created if missing so the size scan and
                    // a later delete have a directory to work on.
                    val directory = File(activity.applicationContext.filesDir.absolutePath + File.separator + activity.getString(R.string.template_zip))
                    if (!directory.exists()){
                        directory.mkdir()
                    }
                    val path = directory.absolutePath + File.separator
                    // f names the same folder as directory and is the target handed to
                    // DeleteFileClickListener.
                    val f = File(path)
                    val files = f.listFiles()
                    var dirSize = 0L
                    // Each folder of the template folder counts the files directly inside it, not
                    // deeper levels; a plain file counts itself.
                    for (file in files){
                        val foldFiles = file.listFiles() ?: arrayOf(file)
                        for (formatFile in foldFiles){
                            dirSize += formatFile.length()
                        }
                    }
                    // dirSize is in bytes. Integer division by 1024 drops the remainder, so
                    // 3,500,000 bytes gives cacheSize 3417 KB and cacheSizeMB about 3.34.
                    val cacheSize: Long = dirSize / 1024
                    val cacheSizeMB = cacheSize / 1024.0
                    val decimalFormat = DecimalFormat("0.00")
                    // Only sizes strictly above 1 MB are shown in MB with two decimals. Exactly
                    // 1024 KB gives cacheSizeMB 1.0, which is not above 1, so the text is "1024.00
                    // KB".
                    val tempImageCacheSize: String = if (cacheSizeMB > 1) {
                        val finalMB: String = decimalFormat.format(cacheSizeMB)
                        finalMB + " MB"
                    } else {
                        val finalKB: String = decimalFormat.format(cacheSize)
                        finalKB + " KB"
                    }
                    tvShareTitle.text = resources.getString(R.string.clean_data, tempImageCacheSize)

                    builder.setView(view)
                    builder.setCancelable(false)
                    // Kept in the shared feedbackDialog field. The two button listeners below
                    // receive the fragment, not this local dialog.
                    feedbackDialog = builder.create()
                    try {
                        // Any exception from requesting the no-title feature is printed and
                        // ignored, so the dialog still opens.
                        feedbackDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // A transparent window background leaves only the inflated layout visible as
                    // the dialog's body.
                    feedbackDialog?.window?.setBackgroundDrawable(
                        ColorDrawable(Color.TRANSPARENT)
                    )

                    feedbackDialog?.show()
                    // The dialog is not cancelable, so these two buttons are the only ways to
                    // leave it.
                    tvNo.setOnClickListener(DismissClickListener(this))

                    btnYes.setOnClickListener(DeleteFileClickListener(this, f))
                }
            }
            R.id.rlTopApp -> {
                try {
                    // The link is the store prefix resource followed by the chosen app's package
                    // name. A failure to start the activity, such as no app able to handle it, is
                    // printed and ignored.
                    val uri = Uri.parse(getString(R.string.store_apps_link) + randomAppIndex?.let { appList?.get(it)?.packageName })
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            R.id.tvTopApps -> {
                startActivity(Intent(activity, TopAppsActivity::class.java))
            }
            R.id.tvGetPremium -> {
                // isPremium is a nullable Boolean, so only true opens the active-premium screen;
                // false or null leads to the purchase screen.
                if(isPremium == true){
                    startActivity(Intent(activity, ActivePremiumActivity::class.java))
                }else{
                    startActivity(Intent(activity, PixArtPremiumActivity::class.java))
                }
            }
            R.id.tvShareApp -> {
                // The shared text is the message resource with a fixed package name appended.
                val shareMessage = getString(R.string.app_share_message) + "com.pixart.photoeditorpro.photocollage.gridmaker"
                val shareIntent =  Intent(Intent.ACTION_SEND)
                shareIntent.type = getString(R.string.text_plain)
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)))
            }
            R.id.llCollageMaker -> {
                // The gallery opens from the onAction callback given to AdManager.showAd, so it
                // runs only when that callback is invoked. The four editor branches differ only in
                // the layoutMode string they set before opening GalleryActivity.
                AdManager.showAd(AppManage.AD_TYPE, activity, object : ActionCallback {
                    override fun onAction() {
                        PixArtApp.layoutMode = "grid"
                        val intent = Intent(activity, GalleryActivity::class.java)
                        startActivity(intent)
                    }
                })
            }
            R.id.llEditImage -> {
                AdManager.showAd(AppManage.AD_TYPE, activity, object : ActionCallback {
                    override fun onAction() {
                        PixArtApp.layoutMode = "edit"
                        val intent = Intent(activity, GalleryActivity::class.java)
                        startActivity(intent)
                    }
                })
            }
            R.id.llFreeStyle -> {
                AdManager.showAd(AppManage.AD_TYPE, activity, object : ActionCallback {
                    override fun onAction() {
                        PixArtApp.layoutMode = "freestyle"
                        val intent = Intent(activity, GalleryActivity::class.java)
                        startActivity(intent)
                    }
                })
            }
            R.id.llPicSew -> {
                AdManager.showAd(AppManage.AD_TYPE, activity, object : ActionCallback {
                    override fun onAction() {
                        PixArtApp.layoutMode = "picsew"
                        val intent = Intent(activity, GalleryActivity::class.java)
                        startActivity(intent)
                    }
                })
            }
            // The casts require the host to be StartActivity. The icon colors are reset before the
            // creation icon is tinted with colorPrimary, so the reset does not undo the tint.
            R.id.llMyCreation -> {
                (activity as StartActivity).loadFragment(CreationFragment())
                (activity as StartActivity).resetIconColors()
                (activity as StartActivity).ivCreation.setColorFilter(ContextCompat.getColor(activity as StartActivity, R.color.colorPrimary))
            }
            // Bad and good both open the same feedback form; only excellent sends the user to the
            // store rating page.
            R.id.ivBad -> {
                activity?.let {
                    showFeedbackDialog(it)
                }
            }
            R.id.ivGood -> {
                activity?.let {
                    showFeedbackDialog(it)
                }
            }
            R.id.ivExcellent -> {
                val uri = Uri.parse(getString(R.string.app_rate_url) + "com.pixart.photoeditorpro.photocollage.gridmaker")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }

    /**
     * Builds a non-cancelable feedback dialog, stores it in feedbackDialog and binds
     * pbFeedbackResult from its layout. This is how the presenter callbacks reach this dialog and
     * its progress bar.
     */
    private fun showFeedbackDialog(activity: Activity){
        val builder = MaterialAlertDialogBuilder(activity)
        val view: View = layoutInflater.inflate(R.layout.dialog_sharefeedback, clMainContainer, false)
        val etFeedback = view.findViewById<AppCompatEditText>(R.id.etTypeFeedback)
        val tvNoInternet = view.findViewById<AppCompatTextView>(R.id.tvNoInternet)
        val tvCancel = view.findViewById<AppCompatTextView>(R.id.tvCancel)
        val btnSubmit= view.findViewById<MaterialButton>(R.id.btnSubmit)
        pbFeedbackResult= view.findViewById(R.id.pbFeedbackResult)

        builder.setView(view)
        builder.setCancelable(false)
        feedbackDialog = builder.create()
        try {
            feedbackDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        feedbackDialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        feedbackDialog?.show()

        tvCancel.setOnClickListener {
            feedbackDialog?.dismiss()
        }
        // Submit checks the network first and then checks that the text is not empty; only when
        // both pass does it send.
        btnSubmit.setOnClickListener {
            if(isNetworkAvailable()){
                if (etFeedback.text != null && etFeedback.text!!.isNotEmpty()){
                    // A new presenter is created on every submit, bound to this fragment as its
                    // FeedbackView.
                    feedbackPresenter = FeedbackPresenter(this)
                    feedbackPresenter!!.sendFeedback(etFeedback.text.toString())
                    // While sending, submit and cancel are hidden and the text field is disabled.
                    // The dialog can then close only through the presenter callbacks.
                    pbFeedbackResult.visibility = View.VISIBLE
                    btnSubmit.visibility = View.INVISIBLE
                    tvCancel.visibility = View.INVISIBLE
                    etFeedback.isEnabled = false
                }else{
                    Toast.makeText(activity, getString(R.string.write_review), Toast.LENGTH_SHORT).show()
                }
            }else{
                // When offline, only the no-internet notice appears and the dialog stays open, so
                // the user can try again.
                tvNoInternet.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Also called by the feedback flow. requireContext throws if the fragment is no longer
     * attached.
     */
    override fun isNetworkAvailable(): Boolean {
        return NetworkUtils.isNetworkAvailable(requireContext())
    }

    /**
     * Left empty; closing the dialog is handled in onFeedbackSent and onFeedbackError.
     */
    override fun onFinished() {
    }

    /**
     * The response content is not read; success only closes the dialog held in feedbackDialog.
     */
    override fun onFeedbackSent(response: GetFeedbackResponse) {
        feedbackDialog?.dismiss()
    }

    override fun onFeedbackError(throwable: Throwable) {
        // The error's own message is shown as is, with no fallback text.
        Toast.makeText(requireContext(), throwable.message, Toast.LENGTH_SHORT).show()
        // The dialog's buttons are hidden while sending, so it is closed here.
        feedbackDialog?.dismiss()
    }
}
