/*
 * Lists everything saved under DCIM/<app_name>/CollageMaker in a two-column grid. The grid and its
 * adapter are set up first, then the shared path list is filled from the folder and sorted in
 * reverse order. Either the grid or, when nothing was found, the no-data text is shown in its
 * place. All of this reruns each time the view is created.
 */
package app.creation.fragments

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CreationAdapter
import com.pixart.photoeditorpro.photocollage.gridmaker.R
import java.io.File
import java.util.ArrayList
import java.util.Collections

class CollageFragment : Fragment() {
    private lateinit var noDataView: AppCompatTextView
    /**
     * Handed to the adapter before it is filled. The field outlives the fragment's view, which is
     * why onCreateView clears it first.
     */
    private val imagePaths: ArrayList<String> = ArrayList()
    private lateinit var recyclerView: RecyclerView
    private var adapter: CreationAdapter? = null
    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater,
        @Nullable container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_collage, container, false)
        noDataView = view.findViewById(R.id.tvNoDataFound)
        recyclerView = view.findViewById(R.id.rvCollage)
        recyclerView.setLayoutManager(GridLayoutManager(activity, 2))
        adapter = CreationAdapter(requireActivity(), imagePaths)
        recyclerView.setAdapter(adapter)
        // Without this, a second onCreateView on the same fragment instance, such as after the
        // pager rebuilds its view, would append every path again.
        imagePaths.clear()
        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
            resources.getString(R.string.app_name) + "/" + "CollageMaker"
        )
        // A missing folder, or one that cannot be listed, leaves the list empty, which shows the
        // no-data text.
        if (file.isDirectory) {
            // Every entry is added as an absolute path, subfolders included, with no filter on
            // file type.
            for (f in file.listFiles() ?: emptyArray()) {
                imagePaths.add(f.absolutePath)
            }
        }
        // Exactly one of the two views ends up visible: the text when the list is empty, the grid
        // otherwise.
        if (imagePaths.size == 0) {
            noDataView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            noDataView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // Descending string order of full paths; all share one folder, so this orders by file
            // name and b.jpg comes before a.jpg. The adapter is told to refresh only after the
            // sort.
            Collections.sort(imagePaths, Collections.reverseOrder())
            adapter?.notifyDataSetChanged()
        }
        return view
    }
}
