package com.aldavik.pixart.activities

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ads.manage.TemplateItem
import app.creation.fragments.CreationFragment
import app.creation.fragments.HomeFragment
import app.creation.fragments.SettingsFragment
import app.creation.mvp.template.TemplatePresenter
import app.creation.mvp.template.TemplateView
import app.listeners.NoInternetCloseClickListener
import app.listeners.NoInternetRetryClickListener
import app.listeners.ExitDialogCancelClickListener
import app.listeners.ExitClickListener
import com.aldavik.pixart.models.GetCatTemplateResponse
import com.aldavik.pixart.models.MessageEvent
import com.pixart.photoeditorpro.photocollage.gridmaker.R
import org.greenrobot.eventbus.EventBus

/**
 * Home screen with the Home, Creation and Settings tabs. It loads the template categories for the
 * Home tab; "checkAutoTapCreation" opens on the Creation tab.
 */
class StartActivity : AppCompatActivity(), View.OnClickListener, TemplateView {
    val templateCategories = ArrayList<GetCatTemplateResponse.Category>()
    var categories: List<TemplateItem>? = null
    var presenter: TemplatePresenter? = null
    var noInternetDialog: Dialog? = null
    /** The exit prompt shown on Back. */
    var exitDialog: Dialog? = null
    lateinit var ivHome: ImageView
    lateinit var ivCreation: ImageView
    lateinit var ivSettings: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        ivHome = findViewById(R.id.ivHome)
        ivCreation = findViewById(R.id.ivCreation)
        ivSettings = findViewById(R.id.ivSettings)
        ivHome.setOnClickListener(this)
        ivCreation.setOnClickListener(this)
        ivSettings.setOnClickListener(this)

        noInternetDialog = Dialog(this)
        noInternetDialog!!.setContentView(R.layout.dialog_nointernet)
        noInternetDialog!!.setCancelable(false)
        val retry = NoInternetRetryClickListener(this, this)
        noInternetDialog!!.findViewById<View>(R.id.tvRetry).setOnClickListener(retry)
        noInternetDialog!!.findViewById<View>(R.id.tvClose).setOnClickListener(NoInternetCloseClickListener(this))
        exitDialog = Dialog(this)
        exitDialog!!.setContentView(R.layout.dialog_exit)
        exitDialog!!.findViewById<View>(R.id.tvExit).setOnClickListener(ExitClickListener(this))
        exitDialog!!.findViewById<View>(R.id.tvCancel).setOnClickListener(ExitDialogCancelClickListener(this))

        onClick(if (intent.getBooleanExtra("checkAutoTapCreation", false)) ivCreation else ivHome)
        presenter = TemplatePresenter(this)
        // the first load goes the way Retry does: load with a connection, else the no-internet dialog
        retry.onClick(null)
    }

    override fun onClick(v: View) {
        resetIconColors()
        (v as ImageView).setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
        when (v.id) {
            R.id.ivHome -> loadFragment(HomeFragment())
            R.id.ivCreation -> loadFragment(CreationFragment())
            R.id.ivSettings -> loadFragment(SettingsFragment())
        }
    }

    fun loadFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commit()
    }

    fun resetIconColors() {
        ivHome.clearColorFilter()
        ivCreation.clearColorFilter()
        ivSettings.clearColorFilter()
    }

    override fun onTemplatesLoaded(categories: ArrayList<GetCatTemplateResponse.Category>) {
        templateCategories.clear()
        templateCategories.addAll(categories)
        EventBus.getDefault().post(MessageEvent("LoadHomeFragment", null))
    }

    override fun onTemplatesError(throwable: Throwable) {
        if (!isFinishing) noInternetDialog?.show()
    }

    override fun onBackPressed() {
        exitDialog?.show()
    }
}
