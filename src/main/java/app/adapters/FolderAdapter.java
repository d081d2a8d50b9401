/*
 * Lists gallery folders, binding each row's name and photo count from two parallel lists by the
 * same index. A tap reports the row's current adapter position to the listener, and the caller
 * maps it back to a folder.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.List;

/** The album list of the gallery: one row per folder with its photo count. */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    public interface FolderAdapterListener {
        void onFolderSelected(int position);
    }

    private final List<String> folders;
    /**
     * This list must be at least as long as folders, since the count is read at the same index as
     * the name.
     */
    private final List<Integer> counts;
    private final FolderAdapterListener listener;

    public FolderAdapter(List<String> folders, List<Integer> counts, FolderAdapterListener listener) {
        this.folders = folders;
        this.counts = counts;
        this.listener = listener;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        holder.name.setText(folders.get(position));
        holder.count.setText(String.valueOf(counts.get(position)));
        // The position is read when the tap happens rather than captured at bind time, so it
        // follows the row if it has moved since binding.
        holder.itemView.setOnClickListener(v -> listener.onFolderSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;

        FolderHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvFolderName);
            count = itemView.findViewById(R.id.tvFolderCount);
        }
    }
}
