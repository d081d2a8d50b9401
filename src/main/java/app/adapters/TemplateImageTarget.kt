package app.adapters

import android.graphics.drawable.Drawable
import android.view.View

class TemplateImageTarget(private val holder: TemplateAdapter.TemplateViewHolder) :
    j.w.b {
    override fun f(drawable: Drawable?) {

    }

    override fun l(drawable: Drawable?) {

    }

    /**
     * Only this callback swaps the placeholder for the image. The other two leave the holder
     * unchanged.
     */
    override fun j(result: Drawable) {
        holder.apply {
            placeholder.visibility = View.GONE
            image.visibility = View.VISIBLE
            image.setImageDrawable(result)
        }
    }
}
