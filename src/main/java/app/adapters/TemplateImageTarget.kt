/*
 * Coil target that, on a successful load, hides the holder's placeholder and shows the drawable in
 * its image view. On start or error the views stay as the bind left them.
 */
package app.adapters

import android.graphics.drawable.Drawable
import android.view.View

class TemplateImageTarget(private val holder: TemplateAdapter.TemplateViewHolder) :
    coil.target.Target {
    override fun onStart(placeholder: Drawable?) {

    }

    override fun onError(error: Drawable?) {

    }

    override fun onSuccess(result: Drawable) {
        holder.apply {
            placeholder.visibility = View.GONE
            image.visibility = View.VISIBLE
            image.setImageDrawable(result)
        }
    }
}
