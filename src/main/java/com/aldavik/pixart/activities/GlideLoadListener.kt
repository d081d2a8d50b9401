/*
 * Glide callback bound to one grid row's ViewHolder; it only changes that row's loader visibility
 * and leaves drawing the image to Glide.
 */
package com.aldavik.pixart.activities

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

// Hides the loading indicator once the icon is loaded and shows it again on failure
class GlideLoadListener(private val holder: TopAppsActivity.CustomAdapter.ViewHolder) : RequestListener<Drawable> {

    override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        holder.ivMoreAppLoader.visibility = View.GONE
        // Returning false lets Glide go on and put the drawable into the icon view itself.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        holder.ivMoreAppLoader.visibility = View.VISIBLE
        // False keeps Glide's normal failure handling, such as showing any error drawable on the
        // target.
        return false
    }
}
