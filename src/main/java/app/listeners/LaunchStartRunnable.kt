/*
 * Runnable that opens StartActivity and then finishes the splash activity, so going back does not
 * return to the splash screen.
 */
package app.listeners

import android.content.Intent
import com.aldavik.pixart.activities.SplashScreenActivity
import com.aldavik.pixart.activities.StartActivity

class LaunchStartRunnable(private val activity: SplashScreenActivity) : Runnable {

    override fun run() {
        val intent = Intent(activity, StartActivity::class.java)
        activity.startActivity(intent)
        activity.finish()
    }
}
