/*
 * Coil target for one banner slide: on a successful load it hides the holder's placeholder and
 * shows the drawable, while start and error leave the views as they are.
 */
package app.adapters

import android.graphics.drawable.Drawable
import android.view.View
import coil.target.Target

class BannerImageCallback(private val holder: BannerSliderAdapter.BannerViewHolder) : Target {
    override fun onStart(placeholder: Drawable?) {}

    override fun onSuccess(result: Drawable) {
        holder.placeholderImage.visibility = View.GONE
        holder.bannerImage.setImageDrawable(result)
    }

    override fun onError(error: Drawable?) {}
}
