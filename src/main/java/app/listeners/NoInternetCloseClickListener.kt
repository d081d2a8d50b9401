/*
 * Click handler that dismisses StartActivity's no-internet dialog and then finishes the activity.
 */
package app.listeners

import android.view.View
import com.aldavik.pixart.activities.StartActivity

class NoInternetCloseClickListener(private val activity: StartActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.noInternetDialog?.dismiss()
        activity.finish()
    }
}
