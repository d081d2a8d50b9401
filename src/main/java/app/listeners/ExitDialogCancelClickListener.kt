/*
 * Click handler that only dismisses StartActivity's exit dialog, and does nothing when no dialog
 * exists.
 */
package app.listeners

import android.view.View
import com.aldavik.pixart.activities.StartActivity

class ExitDialogCancelClickListener(private val activity: StartActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.exitDialog?.dismiss()
    }
}
