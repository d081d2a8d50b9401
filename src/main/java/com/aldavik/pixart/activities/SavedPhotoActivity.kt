/*
 * Shows one saved image, whose path arrives as the "saveImagePath" intent extra, and lets the user
 * share it or leave the screen. onCreate loads the file into the preview with Glide, points every
 * button at this activity's onClick and reads "checkCreationRoot" into creationRoot. That flag is
 * state the methods share: it hides the creation button, and in onBackPressed it decides between
 * simply finishing and restarting StartActivity as a fresh task. Every share turns savedFile into
 * a FileProvider content URI. shareToPackage aims the intent at one app and shows a toast if
 * starting it fails, while the more-share button sends the intent with no package set.
 */
package com.aldavik.pixart.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import common.utils.AdManager
import com.bumptech.glide.Glide
import com.pixart.photoeditorpro.photocollage.gridmaker.R
import java.io.File

class SavedPhotoActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var ivSavedImage: AppCompatImageView
    lateinit var ivBack: AppCompatImageView
    lateinit var ivCreation: AppCompatImageView

    lateinit var ivFacebook: AppCompatImageView
    lateinit var ivWhatsApp: AppCompatImageView
    lateinit var ivInstagram: AppCompatImageView
    lateinit var ivMoreShare: AppCompatImageView
    /**
     * Set in onCreate from the path extra; the share code never passes the raw path, only a
     * FileProvider content URI built from this file.
     */
    var savedFile: File? = null
    /**
     * Nullable because it comes from extras; only an explicit true counts, so a missing extras
     * bundle (null) behaves like false here and in onBackPressed.
     */
    var creationRoot: Boolean? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_savedphoto)

        ivSavedImage = findViewById(R.id.ivSavedImage)
        ivBack = findViewById(R.id.ivBack)
        ivCreation = findViewById(R.id.ivCreation)
        ivBack.setOnClickListener(this)
        ivCreation.setOnClickListener(this)


        ivFacebook = findViewById(R.id.ivFacebook)
        ivWhatsApp = findViewById(R.id.ivWhatsApp)
        ivInstagram = findViewById(R.id.ivInstagram)
        ivMoreShare = findViewById(R.id.ivMoreShare)
        ivFacebook.setOnClickListener(this)
        ivWhatsApp.setOnClickListener(this)
        ivInstagram.setOnClickListener(this)
        ivMoreShare.setOnClickListener(this)

        // If the extra is absent, toString() on the null string gives the text "null", so a File
        // object is still created and savedFile is non-null afterwards.
        savedFile = File(intent.extras?.getString("saveImagePath").toString())
        // Glide loads the file asynchronously, and the request is tied to the application context
        // rather than to this activity's lifecycle.
        Glide.with(applicationContext).load(savedFile?.absolutePath).into(ivSavedImage)

        // With extras present, a missing key reads as false; only a missing bundle gives null.
        creationRoot = intent.extras?.getBoolean("checkCreationRoot")
        // True hides the creation shortcut; false or null shows it.
        if (creationRoot == true) {
            ivCreation.visibility = View.GONE
        } else {
            ivCreation.visibility = View.VISIBLE
        }
    }

    public override fun onResume() {
        super.onResume()
        // The banner is requested on every resume, so returning from a share target asks AdManager
        // for it again.
        AdManager.showBanner(this@SavedPhotoActivity, findViewById<LinearLayout>(R.id.banner_container),findViewById(R.id.txtNoSpace))
    }

    override fun onClick(v: View?) {
        // Dispatches on the view id; a null view matches no branch and does nothing.
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
            R.id.ivCreation -> {
                // Opens StartActivity with checkAutoTapCreation set to true. Unlike onBackPressed,
                // it keeps the current task and its back stack.
                val intent = Intent(this@SavedPhotoActivity, StartActivity::class.java)
                intent.putExtra("checkAutoTapCreation",true)
                startActivity(intent)
            }
            R.id.ivWhatsApp -> {
                shareToPackage(getString(R.string.whatsapp_share_pack))
            }
            R.id.ivFacebook -> shareToPackage(getString(R.string.facebook_share_pack))
            R.id.ivInstagram -> {
                shareToPackage(getString(R.string.instagram_share_pack))
            }
            // Both branches build the same URI. Below API 24 (N) the intent carries only the
            // stream and the type; from N on it also adds the message text and grants the receiver
            // read access to the URI.
            R.id.ivMoreShare -> if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                var shareUri: Uri? = null
                if (savedFile != null) {
                    // The authority is packageName plus the share_provider suffix, and it must
                    // match a provider declared for this app.
                    shareUri = FileProvider.getUriForFile(
                        applicationContext,
                        applicationContext.packageName + getString(R.string.share_provider),
                        savedFile!!
                    )
                }
                val shareIntent =
                    Intent(getString(R.string.action_sent))
                shareIntent.putExtra(getString(R.string.extra_stream), shareUri)
                shareIntent.type = getString(R.string.for_image)
                startActivity(shareIntent)
            } else {
                var shareUri: Uri? = null
                if (savedFile != null) {
                    shareUri = FileProvider.getUriForFile(
                        applicationContext,
                        applicationContext.packageName + getString(R.string.share_provider),
                        savedFile!!
                    )
                }
                val shareIntent =
                    Intent(getString(R.string.action_sent))
                shareIntent.putExtra(getString(R.string.extra_stream), shareUri)
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(R.string.share_photo_message_with_link) + "com.pixart.photoeditorpro.photocollage.gridmaker"
                )
                shareIntent.type = getString(R.string.for_image)
                // Without this grant the receiving app cannot open the content URI, because a
                // FileProvider URI is readable only by apps given access.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(shareIntent)
            }
        }
    }

    /**
     * Sends the image to the single app named by pack. Any exception while building the URI or
     * starting the activity is caught, for example the exception thrown when no installed app can
     * take the intent. The catch then picks a toast by testing pack against the three *_match
     * strings; if none of them match, nothing is shown.
     */
    fun shareToPackage(pack: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                var shareUri: Uri? = null
                if (savedFile != null) {
                    shareUri = FileProvider.getUriForFile(
                        applicationContext,
                        applicationContext.packageName + getString(R.string.share_provider),
                        savedFile!!
                    )
                }
                val shareIntent =
                    Intent(getString(R.string.action_sent))
                shareIntent.putExtra(getString(R.string.extra_stream), shareUri)
                // setPackage limits resolution to this one package, so startActivity throws if
                // that app isn't installed, and the catch below handles it.
                shareIntent.setPackage(pack)
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(R.string.share_photo_message_with_link) + "com.pixart.photoeditorpro.photocollage.gridmaker"
                )
                shareIntent.type = getString(R.string.for_image)
                startActivity(shareIntent)
            } catch (e: Exception) {
                // The checks run in order and only the first match shows a toast, so a package
                // that contains two match strings gets only the earlier message.
                when {
                    pack.contains(getString(R.string.facebook_match)) -> {
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.facebook_no_install),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    pack.contains(getString(R.string.whatsapp_match)) -> {
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.whatsapp_no_install),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    pack.contains(getString(R.string.instagram_match)) -> {
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.instagram_no_install),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        } else {
            try {
                var shareUri: Uri? = null
                if (savedFile != null) {
                    shareUri = FileProvider.getUriForFile(
                        applicationContext,
                        applicationContext.packageName + getString(R.string.share_provider),
                        savedFile!!
                    )
                }
                val shareIntent =
                    Intent(getString(R.string.action_sent))
                shareIntent.putExtra(getString(R.string.extra_stream), shareUri)
                shareIntent.setPackage(pack)
                // The intent matches the pre-N branch apart from this read grant, which lets the
                // target app read the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(R.string.share_photo_message_with_link) + "com.pixart.photoeditorpro.photocollage.gridmaker"
                )
                shareIntent.type = getString(R.string.for_image)
                startActivity(shareIntent)
            } catch (e: Exception) {
                when {
                    pack.contains(getString(R.string.facebook_match)) -> {
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.facebook_no_install),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    pack.contains(getString(R.string.whatsapp_match)) -> {
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.whatsapp_no_install),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    pack.contains(getString(R.string.instagram_match)) -> {
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.instagram_no_install),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * With creationRoot true this only finishes, returning to whatever started this screen.
     * Otherwise it replaces the whole task with a fresh StartActivity, and super.onBackPressed is
     * not called.
     */
    override fun onBackPressed() {
        if (creationRoot == true) {
            finish()
        } else {
            val intent = Intent(this@SavedPhotoActivity, StartActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes every activity in the task before
            // StartActivity starts, so it is left as the only one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }
}
