/*
 * On a tap, passes the banner at the bound position, that position and the cell's image to the
 * strip's listener; a null list does nothing.
 */
package app.adapters

import android.view.View

class TemplateStripClickListener(private val adapter: TemplateStripAdapter, private val position: Int, private val holder: TemplateStripAdapter.TemplateViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.banners?.get(position)?.let {
            adapter.listener.onTemplateClick(it, position, holder.templateImage)
        }
    }
}
