/*
 * Click handler on StartActivity that closes its exit dialog and runs the interstitial ad step for
 * AppManage.M. It opens ExitActivity from onContinue and does not finish StartActivity.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.aldavik.pixart.activities.ExitActivity
import com.aldavik.pixart.activities.StartActivity
import app.ads.manage.AppManage
import app.callbacks.ActionCallback

class ExitClickListener(private val activity: StartActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Dismissed before the ad call, so the dialog closes whatever the ad does.
        activity.exitDialog?.dismiss()
        common.utils.AdManager.showInterstitialAd(AppManage.M, activity, object : ActionCallback {
            override fun onContinue() {
                val intent = Intent(activity, ExitActivity::class.java)
                activity.startActivity(intent)
            }
        })
    }
}
