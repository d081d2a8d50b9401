/*
 * Runs the launch screen. It reads the stored premium flag, shows a retry dialog when the device
 * is offline and internet is required, POSTs a config request, and loads the billing inventory to
 * refresh the premium flag. The request URL is built from a decrypted base plus the package name,
 * a hash of the signing certificate, and a day code kept in AdConfig.prefs. The AdCallback given
 * to the listeners decides what happens next. Redirect, no-ad and error all call
 * launchStartDelayed, while update-required opens a dialog that cannot be dismissed. onDestroy
 * stops the Volley queue and ends the checkout that onCreate started.
 */
package com.aldavik.pixart.activities

import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.listeners.LaunchStartRunnable
import app.listeners.UrlOpenClickListener
import app.utils.PrefsManager
import ads.sdk.AdCallback
import ads.sdk.AdConfig
import ads.sdk.AdCrypto
import ads.sdk.DelayedRetryRunnable
import ads.sdk.ErrorListener
import ads.sdk.ResponseListener
import ads.sdk.RetryClickListener
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.aldavik.pixart.PixArtApp
import org.solovyev.android.checkout.ActivityCheckout
import org.solovyev.android.checkout.Checkout
import org.solovyev.android.checkout.Inventory
import com.pesonal.adsdk.ADS_SplashActivity
import com.pixart.photoeditorpro.photocollage.gridmaker.R
import com.android.volley.toolbox.JsonObjectRequest
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class SplashScreenActivity : ADS_SplashActivity() {

    lateinit var appVersionText: AppCompatTextView

    /*Purchase*/
    var checkout: ActivityCheckout? = null
    /**
     * is_premium is read here and written again after the inventory loads, so isPremium holds the
     * value from before this launch's check.
     */
    var prefsManager: PrefsManager? = null
    var isPremium: Boolean? = null
    /**
     * Kept as a field only so onDestroy can stop the queue; in onCreate a local val with the same
     * name shadows it.
     */
    var requestQueue: RequestQueue? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splashscreen)
        prefsManager = PrefsManager(this)
        isPremium = prefsManager!!.preferences.getBoolean("is_premium", false)
        // permitAll turns off every StrictMode thread-policy check for the main thread.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

        appVersionText = findViewById(R.id.tvAppVersion)
        // The label uses the literal "1.5"; versionCode, taken from the package, is what goes to
        // ResponseListener.
        appVersionText.text = getString(R.string.arg_version, "1.5")
        val versionCode = getCurrentVersionCode()
        val adCallback = object : AdCallback {
            override fun onRedirect(url: String) {
                launchStartDelayed(this@SplashScreenActivity)
            }

            override fun onNoAd() {
                // Only non-premium users trigger a config fetch; either way the launch follows
                // after the delay.
                if (isPremium == false) {
                    AdConfig.getInstance(this@SplashScreenActivity).fetchConfig()
                }
                launchStartDelayed(this@SplashScreenActivity)
            }

            override fun onUpdateRequired(url: String) {
                // Ask the user to install the app behind the given link
                val activity = this@SplashScreenActivity
                // This branch never calls launchStartDelayed, and the dialog ignores outside
                // touches and back, so the splash waits on the install button, which gets the URL
                // and the dialog.
                val dialog = Dialog(activity, R.style.FullWidth_Dialog)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.dialog_update)
                val img = dialog.findViewById<ImageView>(R.id.img)
                val img1 = dialog.findViewById<ImageView>(R.id.img1)
                // Swaps the default image for the install icon and fills the update layout with
                // install texts.
                img.visibility = View.GONE
                img1.visibility = View.VISIBLE
                img1.setImageResource(R.drawable.ic_new_app_install)
                val txtUpdate = dialog.findViewById<TextView>(R.id.txtUpdate)
                val txtMsg = dialog.findViewById<TextView>(R.id.txtMsg)
                val txtTitle = dialog.findViewById<TextView>(R.id.txtTitle)
                txtTitle.text = activity.getString(R.string.install_title)
                txtMsg.text = activity.getString(R.string.install_message)
                txtUpdate.text = activity.getString(R.string.install_now)
                txtUpdate.background.setTint(activity.resources.getColor(R.color.redirectDialogText))
                txtUpdate.setOnClickListener(UrlOpenClickListener(activity, url, dialog))
                dialog.show()
            }

            override fun onError() {
                launchStartDelayed(this@SplashScreenActivity)
            }
        }
        // Built up front and shared with the retry runnable, the retry button and both network
        // listeners; here it is shown only when offline while need_internet is true.
        val dialog = Dialog(this)
        dialog.setCancelable(false)
        val view = layoutInflater.inflate(R.layout.retry_layout, null)
        dialog.setContentView(view)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val button = view.findViewById<TextView>(R.id.retry_buttton)
        val pref = getSharedPreferences("ad_pref", Activity.MODE_PRIVATE)
        val editor = pref.edit()
        // The stored need_internet value overrides the current default; the editor for this same
        // ad_pref file goes to ResponseListener.
        needInternet = pref.getBoolean("need_internet", needInternet)
        if (!isNetworkConnected() && needInternet) {
            isOnline = false
            dialog.show()
        }
        retryHandler = Handler()
        retryRunnable = DelayedRetryRunnable(this, dialog)
        // The first retry check runs one second after start, independent of the config request
        // below.
        retryHandler.postDelayed(retryRunnable, 1000)

        button.setOnClickListener(RetryClickListener(this, dialog, adCallback))
        AdConfig.prefs = getSharedPreferences(packageName, Activity.MODE_PRIVATE)
        var dayCode: Int
        val calendar = Calendar.getInstance()
        // The date uses a fixed zone, format and US locale, so the stored string changes at that
        // zone's midnight whatever zone the device uses.
        calendar.timeZone = TimeZone.getTimeZone("Asia/Calcutta")
        val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
        val currentDateandTime = sdf.format(calendar.time)
        val firstTime = AdConfig.prefs.getString("firsttime", "true")
        val prefsEditor = AdConfig.prefs.edit()
        // Example: the first launch stores today's date and sends 13421. A later launch on the
        // same date sends 87332. The first launch on a new date stores that date and sends 26894.
        if (firstTime == "true") {
            prefsEditor.putString("date", currentDateandTime).apply()
            prefsEditor.putString("firsttime", "false").apply()
            dayCode = 13421
        } else {
            dayCode = if (currentDateandTime != AdConfig.prefs.getString("date", "")) {
                prefsEditor.putString("date", currentDateandTime).apply()
                26894
            } else {
                87332
            }
        }
        try {
            // If decryption fails, the error is only logged and the query below is appended to the
            // earlier apiUrl value.
            apiUrl = AdCrypto.decrypt("CFCB12C8C5BDA0BA370AAF248CD37493D2A80807D17BE7B42E64634DCEA292EC34E2522371F859641BD97EBF8BFC85CC1C55C4EF2A7EFC2653A7A4A914C1056AD97990719E6E5948F8F7F2FEF4C1BF08")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The query carries, in order, the package name, the certificate hash (appended below),
        // the day code and a fixed token.
        apiUrl += "?PHSUGSG6783019KG=" + packageName
        apiUrl += "&AFHJNTGDGD563200K="
        // SHA fingerprint of the signing certificate, "null" when unavailable
        var sign: String? = null
        val info: PackageInfo
        var certFingerprint: String
        try {
            info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            val signatures = info.signatures
            if (signatures.isNotEmpty()) {
                val signature = signatures[0]
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                certFingerprint = android.util.Base64.encodeToString(md.digest(), Base64.NO_WRAP)
                // Only '+' is replaced; '/' and '=' from the Base64 text are left unchanged.
                certFingerprint = certFingerprint.replace("+", "*")
                sign = certFingerprint
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
            ignored.printStackTrace()

        } catch (ignored: Exception) {
        }

        apiUrl += sign
        apiUrl += "&DTNHGNH7843DFGHBSA=$dayCode"
        apiUrl += "&DBMNBXRY4500991G=TRSOFTAG82382I"
        // A dedicated queue with a disk cache under cacheDir/volley; the config request skips the
        // cache, so every launch goes to the network.
        val requestQueue = RequestQueue(DiskBasedCache(File(cacheDir, "volley")), BasicNetwork(HurlStack()))
        this.requestQueue = requestQueue
        requestQueue.start()
        // POST with a null JSON body, so all data travels in the query string. ResponseListener
        // gets the ad_pref editor, the retry dialog, the callback and versionCode.
        val configRequest = JsonObjectRequest(
            Request.Method.POST, apiUrl, null,
            ResponseListener(
                this@SplashScreenActivity,
                editor,
                dialog,
                adCallback,
                this@SplashScreenActivity,
                versionCode
            ), ErrorListener(this, dialog, adCallback)
        )
        configRequest.setShouldCache(false)
        requestQueue.add(configRequest)
        /*Purchase */
        val billing = PixArtApp.instance.billing
        // PixArtApp.instance.billing must already be set, or the !! throws.
        checkout = Checkout.forActivity(this, billing!!)
        checkout!!.start()
        val request =
            Inventory.Request.create()
        // Purchases and SKUs are requested for both "subs" and "inapp", so onLoaded can look up
        // both product groups.
        request.loadPurchases("subs")
        request.loadSkus(
            "subs",
            PixArtPremiumActivity.subscriptionSkus
        )
        request.loadPurchases("inapp")
        request.loadSkus("inapp", PixArtPremiumActivity.inAppSkus)
        checkout!!.loadInventory(
            request,
            object : Inventory.Callback {
                // Stores both products in PixArtPremiumActivity's static fields and sets premium
                // to true if any of the three listed SKUs is purchased. commit() writes
                // synchronously, and the local isPremium shadows the field, which keeps its
                // earlier value.
                override fun onLoaded(products: Inventory.Products) {
                    PixArtPremiumActivity.subscriptionProduct =
                        products["subs"]
                    PixArtPremiumActivity.lifetimeProduct =
                        products["inapp"]
                    if (prefsManager != null) {
                        val isPremium =
                            PixArtPremiumActivity.subscriptionProduct.isPurchased("sub_monthly_199")
                                    || PixArtPremiumActivity.subscriptionProduct.isPurchased("sub_yearly_1199")
                                    || PixArtPremiumActivity.lifetimeProduct.isPurchased("prod_lifetime_1499")
                        prefsManager!!.editor.putBoolean(
                            "is_premium",
                            isPremium
                        ).commit()
                    }

                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The queue's dispatcher threads end with the splash.
        requestQueue?.stop()
        // Ends the checkout started in onCreate; the !! relies on onCreate having reached that
        // point.
        checkout!!.destroyPurchaseFlow()
    }

    companion object {
        const val DEFAULT_CODE = 0
        /**
         * Posts to the main looper, so it can be called from any thread; the LaunchStartRunnable
         * runs with the activity one second later.
         */
        fun launchStartDelayed(splashScreenActivity: SplashScreenActivity) {
            Handler(Looper.getMainLooper()).postDelayed(
                LaunchStartRunnable(splashScreenActivity),
                1000
            )
        }
    }
}
