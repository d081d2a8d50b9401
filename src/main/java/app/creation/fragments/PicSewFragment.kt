/*
 * Shows the files in the app's PicSew folder under the public DCIM directory in a two-column grid,
 * or a "no data" text when none are found. The folder is scanned each time the view is created.
 * imagePaths is the same list handed to CreationAdapter, so filling and sorting it in place, then
 * calling notifyDataSetChanged, is what puts the entries on screen.
 */
package app.creation.fragments

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CreationAdapter
import com.pixart.photoeditorpro.photocollage.gridmaker.R
import java.io.File
import java.util.Collections

class PicSewFragment : Fragment() {
    var imagePaths: ArrayList<String> = ArrayList()
    lateinit var picSewList: RecyclerView
    var adapter: CreationAdapter? = null
    lateinit var emptyText: AppCompatTextView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_picsew, container, false)
        emptyText = view.findViewById(R.id.tvNoDataFound)
        picSewList = view.findViewById(R.id.rvPicSew)
        picSewList.layoutManager = GridLayoutManager(activity, 2)
        adapter = CreationAdapter(requireActivity(),imagePaths)
        picSewList.adapter = adapter
        // The field outlives the view, so old paths are dropped before each new scan.
        imagePaths.clear()
        val folder = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), resources.getString(R.string.app_name)+"/PicSew"
        )
        if (folder.isDirectory) {
            // listFiles gives null when the folder can't be read, so an empty array is used
            // instead. Every entry, subfolders included, is added.
            for (file in folder.listFiles() ?: emptyArray()) {
                imagePaths.add(file.absolutePath)
            }
        }
        if (imagePaths.size == 0) {
            emptyText.visibility = View.VISIBLE
            picSewList.visibility = View.GONE
        } else {
            emptyText.visibility = View.GONE
            picSewList.visibility = View.VISIBLE
            // Sorted in reverse string order of the full path, so "b.jpg" comes before "a.jpg".
            Collections.sort(imagePaths, Collections.reverseOrder())
            adapter?.notifyDataSetChanged()
        }
        return view
    }
}
