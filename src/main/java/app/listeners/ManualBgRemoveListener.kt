/*
 * Success listener for a Huawei segmentation task on ManualBGRemoveActivity. It casts the result
 * to MLImageSegmentation and copies its foreground bitmap into the activity's sourceBitmap. It
 * then builds a HoverView over that bitmap, sizes it to screenWidth by drawHeight, and adds it to
 * rlImageSetLayout with fixed brush settings. A null result or a missing foreground shows a
 * failure toast.
 */
package app.listeners

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.Toast
import com.aldavik.pixart.activities.ManualBGRemoveActivity
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation
import com.pixart.photoeditorpro.photocollage.gridmaker.R
import app.views.HoverView
import com.huawei.hmf.tasks.OnSuccessListener

class ManualBgRemoveListener<TResult>(private val activity: ManualBGRemoveActivity) :
    OnSuccessListener<TResult> {

    override fun onSuccess(o: TResult) {
        // A non-null result of another type makes this cast throw ClassCastException.
        val segmentation = o as MLImageSegmentation?
        if (segmentation != null) {
            // When sourceBitmap is null, nothing happens at all, not even the toast.
            if (activity.sourceBitmap != null) {
                val foreground = segmentation.foreground
                if (foreground != null) {
                    activity.sourceBitmap = Bitmap.createScaledBitmap(
                        foreground,
                        foreground.width,
                        foreground.height,
                        false
                    )
                    activity.mHoverView = HoverView(
                        activity, activity.sourceBitmap, foreground.width,
                        foreground.height,activity.screenWidth,activity.drawHeight
                    )
                    activity.mHoverView.layoutParams = ViewGroup.LayoutParams(
                        activity.screenWidth,
                        activity.drawHeight
                    )
                    activity.rlImageSetLayout.addView(activity.mHoverView)
                    // Each successful call adds a new HoverView without removing an earlier one.
                    // The brush size of 60 and offset of 40 are set after the view is added.
                    activity.mHoverView.brushSize =
                        60
                    activity.mHoverView.brushOffset =
                        40
                } else {
                    Toast.makeText(
                        activity.applicationContext,
                        activity.getString(R.string.failed_try_again), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            Toast.makeText(
                activity.applicationContext,
                activity.getString(R.string.failed_try_again), Toast.LENGTH_SHORT
            ).show()
        }
    }
}
