/*
 * Retry handler for StartActivity's no-internet dialog. With a network it closes the dialog, calls
 * the presenter's loadData("2") and replaces categories with AppManage's hotApps for hostActivity.
 * Without a network it shows the dialog again.
 */
package app.listeners

import android.app.Activity
import android.view.View
import com.aldavik.pixart.activities.StartActivity
import app.ads.manage.AppManage
import app.utils.NetworkUtils

class NoInternetRetryClickListener(private val activity: StartActivity, private val hostActivity: Activity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            activity.noInternetDialog?.dismiss()
            activity.presenter?.loadData("2")
            val adConfig = AppManage.getInstance(hostActivity)
            activity.categories = adConfig.hotApps
        } else {
            activity.noInternetDialog?.show()
        }
    }
}
