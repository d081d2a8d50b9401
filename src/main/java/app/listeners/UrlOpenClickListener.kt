/*
 * Click handler that opens url with an ACTION_VIEW intent, then dismisses the given dialog and
 * finishes the splash activity.
 */
package app.listeners

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import com.aldavik.pixart.activities.SplashScreenActivity

class UrlOpenClickListener(
    private val activity: SplashScreenActivity,
    private val url: String,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        dialog.dismiss()
        activity.finish()
    }
}
