/*
 * Shows saved images as a RecyclerView of thumbnails. onCreateViewHolder inflates one row per
 * holder, and onBindViewHolder loads the path at the given position with Glide. It then attaches a
 * CreationClickListener that carries the list and that position. The item count is the current
 * size of the list.
 */
package app.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pixart.photoeditorpro.photocollage.gridmaker.R

/**
 * imagePaths is shared by reference with every click listener. Changing it alters what later clicks
 * open, so call the notify methods after changes.
 */
class CreationAdapter(var activity: Activity, var imagePaths: java.util.ArrayList<String>) :
    RecyclerView.Adapter<CreationAdapter.CreationViewHolder>() {

    override fun getItemCount(): Int {
        return imagePaths.size
    }

    override fun onBindViewHolder(holder: CreationViewHolder, position: Int) {
        holder.apply {
            Glide.with(activity).load(imagePaths[position])
                .into(thumbnail)
            // A new listener is set on every bind, so a recycled holder opens the path for its
            // current position, not the one it was first bound to.
            thumbnail.setOnClickListener(CreationClickListener(activity, imagePaths, position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreationViewHolder {
        return CreationViewHolder(
            LayoutInflater.from(parent.context),
            parent
        )
    }

    class CreationViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.adapter_creation, parent, false)) {
        val thumbnail: AppCompatImageView = itemView.findViewById(R.id.ivThumbImage)
    }
}
