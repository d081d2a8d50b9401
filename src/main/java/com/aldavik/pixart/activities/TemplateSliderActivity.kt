/*
 * Shows the banners of a template category as a horizontal pager and, once the user picks one,
 * makes sure that template's files are on disk before asking for a photo. The banner and category
 * lists arrive as JSON extras. For non-premium users, ad placeholder pages are mixed in, and the
 * replace button is hidden while such a page is selected. Pressing replace goes straight to the
 * image chooser when the template folder already exists; otherwise DownloadTask fetches the
 * template behind a progress dialog, copies it into that folder and then opens the chooser.
 * onActivityResult hands the chosen image, the category JSON and downloadedTempPath on to
 * PhotoCropActivity.
 */
package com.aldavik.pixart.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.aldavik.pixart.models.GetCatTemplateResponse
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pixart.photoeditorpro.photocollage.gridmaker.R
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import app.adapters.BannerSliderAdapter
import app.utils.BaseAsyncTask
import app.utils.FileCopyUtils
import app.utils.FileUtils
import app.utils.NetworkUtils
import app.utils.PrefsManager
import common.utils.AdManager
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.net.URL
import java.util.ArrayList

@Suppress("NAME_SHADOWING", "UNREACHABLE_CODE")
class TemplateSliderActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Only serialized again and passed to the crop screen; nothing here reads its contents.
     */
    var categories = ArrayList<GetCatTemplateResponse.Category>()
    /**
     * Pager items: the received banners plus any inserted ad placeholders, so an index here
     * matches a pager position and viewPager.currentItem.
     */
    var banners = ArrayList<GetCatTemplateResponse.Banner>()

    var templateAdapter: BannerSliderAdapter? = null

    lateinit var viewPager: ViewPager2

    private var templateName: String? = null
    private var bannerId: Int? = null
    private var isPremium = false
    private var progressDialog: AppCompatDialog? = null
    /**
     * The download loop stops when this is false; onPostExecute sets it back to true whenever it
     * ends without the copy step.
     */
    private var isDownloadActive = true

    /**
     * Absolute path of the selected banner's template folder, set on each replace press and again
     * after a download, then sent to the crop screen.
     */
    private var downloadedTempPath: String? = null
    /**
     * Read from the intent with default 0 and passed to the crop screen unchanged.
     */
    private var templatePosition: Int? = null
    private lateinit var prefHelper: PrefsManager
    lateinit var mainContainer: ConstraintLayout

    lateinit var downloadProgressBar: AppCompatSeekBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_templateslider)
        prefHelper = PrefsManager(this)
        // Premium users see no ad placeholder pages in the pager.
        isPremium = prefHelper.preferences.getBoolean("is_premium", false)
        val banners: ArrayList<GetCatTemplateResponse.Banner> =
            Gson().fromJson(
                intent.getStringExtra("bannerData"),
                object : TypeToken<ArrayList<GetCatTemplateResponse.Banner>>() {}.type
            )

        categories = Gson().fromJson(intent.getStringExtra("templateData"),
            object : TypeToken<ArrayList<GetCatTemplateResponse.Category>>() {
            }.type)

        templatePosition = intent?.getIntExtra("templatePosition", 0)
        templateName = intent?.getStringExtra("templateName")
        // Defaults to -1 when absent; with no matching id in the loop below, the pager stays on
        // page 0.
        bannerId = intent?.getIntExtra("bannerId", -1)
        mainContainer = findViewById(R.id.clMainContainer)
        val ivBack = findViewById<ImageView>(R.id.ivBack)

        val btnReplace = findViewById<MaterialButton>(R.id.btnReplace)
        ivBack.setOnClickListener(this)
        btnReplace.setOnClickListener(this)

        viewPager = findViewById(R.id.viewpagerTemplate)

        // The parsed list is copied into the field so ads can be inserted into the field's list
        // alone.
        this.banners.addAll(banners)


        val n = 3
        if (isPremium == false) {
            // Start at the largest multiple of n below the size and step down, inserting one
            // placeholder every n banners, never at index 0 or at the end. For 7 banners, i goes 6
            // then 3, giving B B B ad B B B ad B. For 6 banners, i starts at 6, equals the size
            // and drops to 3, giving one ad. Fewer than 4 banners get none. Inserting from the
            // back keeps the lower target indices valid.
            var i = (this.banners.size / n) * n
            if (i == this.banners.size) {
                i -= n
            }
            while (i > 0) {
                // A placeholder is recognised only by its type string; its other fields stay as
                // the Banner constructor sets them.
                val ad = GetCatTemplateResponse.Banner()
                ad.type = getString(R.string.check_type_ad)
                this.banners.add(i, ad)
                i -= n
            }
        }

        templateAdapter =
            BannerSliderAdapter(this@TemplateSliderActivity, this.banners)
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.adapter = templateAdapter
        // Keeps every page built, so pages are not recreated while swiping.
        viewPager.offscreenPageLimit=this.banners.size
        //position currentItem set according to selected banner item
        for (i in 0 until this.banners.size) {
            // Matches by id against the list after ad insertion, so the index found is the right
            // pager position.
            if (bannerId == this.banners[i].id) {
                viewPager.currentItem = i
                break
            }
        }
        //pageIndicator
        attachPageIndicator()

        //page translation
        val pageMarginPx =
            resources.getDimensionPixelOffset(R.dimen.pageMargin).toFloat()
        val offsetPx = resources.getDimensionPixelOffset(R.dimen.offset).toFloat()
        viewPager.setPageTransformer(TranslationPageTransformer(offsetPx, pageMarginPx))

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Ad pages have no template, so replace is hidden and disabled there, and every
                // other page turns it back on.
                if (this@TemplateSliderActivity.banners[position].type == getString(R.string.check_type_ad)) {
                    btnReplace.visibility = View.INVISIBLE
                    btnReplace.isEnabled = false
                    btnReplace.isClickable = false
                } else {
                    btnReplace.visibility = View.VISIBLE
                    btnReplace.isEnabled = true
                    btnReplace.isClickable = true
                }
            }
        })
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.btnReplace -> {
                // Folder of an already prepared template, with a trailing separator; whether it
                // exists decides between going straight to the picker and downloading.
                val downloadedFile =
                    File(
                        FileUtils.getTemplateDir(this) + "Template_" + banners[viewPager.currentItem].id + File.separator
                    )
                downloadedTempPath = downloadedFile.absolutePath.toString()
                if (downloadedFile.exists()) {
                    val intent = Intent(getString(R.string.action_pick))
                    intent.type = getString(R.string.for_image)
                    // onActivityResult checks for request code 9072 before it moves on to the crop
                    // screen.
                    startActivityForResult(
                        Intent.createChooser(
                            intent,
                            getString(R.string.select_picture)
                        ), 9072
                    )
                } else {
                    if (NetworkUtils.isOnline(this@TemplateSliderActivity)) {
                        // Download target in the download folder; DownloadTask copies it into
                        // downloadedFile and then deletes it.
                        val destinationFile =
                            File(FileUtils.getDownloadDir(this@TemplateSliderActivity)+ "Template_" + banners[viewPager.currentItem].id)

                        val viewProgress = layoutInflater.inflate(
                            R.layout.dialog_downloadtemplate, mainContainer, false
                        )


                        val ivTemplate: ImageView = viewProgress.findViewById(R.id.ivTemplate)
                        val tvTemplateName: AppCompatTextView =
                            viewProgress.findViewById(R.id.tvTemplateName)
                        val tvTemplateSize: AppCompatTextView =
                            viewProgress.findViewById(R.id.tvTemplateSize)
                        // Kept in a field so DownloadTask can update and reset it from its
                        // callbacks.
                        downloadProgressBar =
                            viewProgress.findViewById(R.id.sbDownloading)

                        MaterialAlertDialogBuilder(
                            this@TemplateSliderActivity
                        )
                            .apply {
                                setView(viewProgress)
                                // Not cancelable, so only the task's end, by success or failure,
                                // closes the dialog.
                                setCancelable(false)
                            }.also {
                                progressDialog = it.create()
                                // A failure of the title request is only logged, so the dialog is
                                // still shown.
                                try {
                                    progressDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                progressDialog?.window?.setBackgroundDrawable(
                                    ColorDrawable(Color.TRANSPARENT)
                                )
                                progressDialog?.show()
                            }

                        //Template thumb
                        val displayImageUrl: String? =
                            banners[viewPager.currentItem].tiniicon
                        // The thumbnail loads asynchronously into the dialog, with the placeholder
                        // shown until it arrives.
                        val loader = Coil.imageLoader(ivTemplate.context)
                        val request = ImageRequest.Builder(ivTemplate.context)
                            .data(displayImageUrl)
                            .target(ivTemplate)
                            .placeholder(R.drawable.ic_placeholder)
                            .crossfade(true)
                            .crossfade(300)
                            .memoryCachePolicy(CachePolicy.ENABLED)

                            .build()
                        loader.enqueue(request)
                        tvTemplateName.text = templateName
                        // bannerSize is shown raw, in bytes, with no unit conversion.
                        tvTemplateSize.text = "Size : " + banners[viewPager.currentItem].bannerSize.toString() + " Byte"

                        // In the task, sourceFile is this destinationFile and its destinationFile
                        // is downloadedFile.
                        DownloadTask(
                            banners[viewPager.currentItem],
                            destinationFile,
                            downloadedFile
                        ).execute()
                    } else {
                        // Offline with no prepared template: only a short toast is shown and
                        // nothing is downloaded.
                        Toast.makeText(
                            this@TemplateSliderActivity,
                            getString(R.string.required_internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Downloads banner.banner into sourceFile on a background thread, reports percent progress to
     * downloadProgressBar and, back on the main thread, copies the result to destinationFile and
     * opens the image chooser. It is an inner class so it can reach the activity's dialog,
     * progress bar and flags.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class DownloadTask(
        private val banner: GetCatTemplateResponse.Banner,
        private val sourceFile: File,
        private val destinationFile: File
    ) :
        BaseAsyncTask() {
        /**
         * Reset to 0 at the start of each download and used only for the percent sent to
         * onProgressUpdate.
         */
        private var bytesDownloaded: Long = 0
        override fun onPreExecute() {
            progressDialog?.show()
        }

        @Suppress("DEPRECATION")
        override fun doInBackground(vararg p0: Any?): Any {
            // Closed in finally, so that a failed download leaves neither stream open.
            var input: InputStream? = null
            var output: OutputStream? = null
            try {
                // banner.banner holds the file URL; a null or malformed value throws and lands in
                // the catch below.
                val url = URL(banner.banner)
                val connection = url.openConnection()
                connection.connect()
                input = BufferedInputStream(url.openStream(), 8192)
                output =
                    FileOutputStream(sourceFile.absolutePath)
                val data = ByteArray(1024)
                var count = 0
                bytesDownloaded = 0.toLong()
                // read returns -1 at end of stream, and each pass writes only the count bytes
                // actually read.
                while (input.read(data).also { count = it } != -1) {
                    // A stopped download leaves the partial file, but onPostExecute then takes the
                    // else branch because the flag is false.
                    if (!isDownloadActive) {
                        break
                    }
                    bytesDownloaded += count.toLong()
                    // Percent of bannerSize, e.g. 512000 of 1024000 bytes gives 50. A null or 0
                    // size publishes nothing.
                    banner.bannerSize?.toInt()?.takeIf { it > 0 }?.let { (bytesDownloaded * 100 / it).toInt() }
                        ?.let { publishProgress(it) }
                    output.write(data, 0, count)
                }
                output.flush()
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed download leaves no partial file to be copied as the template.
                sourceFile.delete()
            } finally {
                output?.close()
                input?.close()
            }
            // onPostExecute decides success by whether the file exists, not by this value.
            return ""
        }

        /**
         * Values above 100, which arise when more bytes arrive than bannerSize states, fill the
         * bar instead. For example, 1100 of 1000 bytes gives 110, shown as 100.
         */
        override fun onProgressUpdate(vararg values: Any?) {
            (values[0] as Int?)?.let {
                if (it <= 100) {
                    downloadProgressBar.progress = it
                } else {
                    downloadProgressBar.progress = 100
                }
            }
        }

        override fun onPostExecute(result: Any?) {
            // Success needs the downloaded file, which the catch deletes on failure, and a
            // download that was not stopped.
            if (sourceFile.exists() && isDownloadActive) {
                downloadProgressBar.progress = 0
                try {
                    // Set before the copy, so the crop screen later gets the template folder path.
                    downloadedTempPath = destinationFile.absoluteFile.toString()
                    FileCopyUtils.copy(
                        sourceFile.absolutePath.toString(),
                        destinationFile.absoluteFile.toString()
                    )
                    // The download copy is removed once the template folder has its own copy.
                    sourceFile.delete()
                    progressDialog?.dismiss()
                    val intent = Intent(getString(R.string.action_pick))
                    intent.type = getString(R.string.for_image)
                    startActivityForResult(
                        Intent.createChooser(
                            intent,
                            getString(R.string.select_picture)
                        ), 9072
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed copy frees the screen instead of leaving the dialog up.
                    progressDialog?.dismiss()
                }
            } else {
                // Resets the flag so the next press can download again.
                isDownloadActive = true
                downloadProgressBar.progress = 0
                progressDialog?.dismiss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick with request 9072 continues; a cancelled pick leaves the screen
        // as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 9072) {
            val intent = Intent(applicationContext, PhotoCropActivity::class.java)
            val selectedImageUri: Uri? = data?.data
            val path: String? =
                if (data?.data != null && selectedImageUri != null) {
                    NetworkUtils.getPathFromUri(this@TemplateSliderActivity, selectedImageUri)
                } else null
            intent.putExtra("saveImagePath", path)
            intent.putExtra("templateData", Gson().toJson(categories))
            intent.putExtra("downloadedTempPath", downloadedTempPath)
            // The cast selects the Serializable overload of putExtra, which accepts the nullable
            // Int.
            intent.putExtra("templatePosition", templatePosition as Serializable?)
            startActivityForResult(
                intent,
                11
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Requested on every resume with the ad container and the text view used when there is no
        // space.
        AdManager.showBanner(
            this,
            findViewById(R.id.banner_container),
            findViewById(R.id.txtNoSpace)
        )
    }

    //pageindicatior
    private fun attachPageIndicator(){
        // The indicator follows the pager's current page, including ad placeholder pages.
        val indefinitePagerIndicator: IndefinitePagerIndicator = findViewById(R.id.pagerIndicator)
        indefinitePagerIndicator.attachToViewPager2(viewPager)
    }
}
