/*
 * Opens SavedPhotoActivity for one saved image after the interstitial ad step for AppManage.N.
 * onClick only passes an ActionCallback, and the intent is built inside its onContinue.
 */
package app.adapters

import android.app.Activity
import android.content.Intent
import android.view.View
import com.aldavik.pixart.activities.SavedPhotoActivity
import app.ads.manage.AppManage
import app.callbacks.ActionCallback

class CreationClickListener(
    private val activity: Activity,
    private val paths: java.util.ArrayList<String>,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        common.utils.AdManager.showInterstitialAd(AppManage.N, activity, object : ActionCallback {
            override fun onContinue() {
                val intent = Intent(activity, SavedPhotoActivity::class.java).apply {
                    // The path is read from the shared list when onContinue runs, not when the
                    // listener was created.
                    putExtra("saveImagePath", paths[position])
                    putExtra("checkCreationRoot", true)
                }
                activity.startActivity(intent)
            }
        })
    }
}
