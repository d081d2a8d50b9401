/*
 * Lets the user pick a filter for one collage piece. There is no show helper, so the caller
 * creates the dialog and sets bitmap, filterBitmaps and onFilterChosenListener before it is shown.
 * The adapter reports a tap through onFilterSelected, which renders that filter's config on the
 * preview view, and save captures what the view then shows.
 */
package app.ui.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.photoeditor.PhotoEditorView;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.Arrays;
import java.util.List;

import app.adapters.FilterAdapter;
import app.callbacks.FilterSelectionListener;
import app.utils.ImageBlurHelper;

/** Filter one collage piece: its thumbnails (one per filter), a tap previews it, save hands the rendered piece back. */
public class FilterDialogFragment extends DialogFragment implements FilterSelectionListener {

    public interface OnFilterChosenListener {
        void onBitmapSelected(Bitmap bitmap);
    }

    public Bitmap bitmap;
    public List<Bitmap> filterBitmaps;
    public OnFilterChosenListener onFilterChosenListener;
    public PhotoEditorView photoEditorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ToolDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filter, container, false);
        photoEditorView = view.findViewById(R.id.filterEditorView);
        photoEditorView.setImageSource(bitmap);
        RecyclerView filters = view.findViewById(R.id.rvFilterDialog);
        filters.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // filterBitmaps and FILTERS are paired by position, so the thumbnails must come from the
        // same array in the same order, as ImageBlurHelper.getFilterThumbnails builds them.
        filters.setAdapter(new FilterAdapter(filterBitmaps, this, getContext(), Arrays.asList(ImageBlurHelper.FILTERS)));
        view.findViewById(R.id.imgCloseFilterDialog).setOnClickListener(v -> dismiss());
        // The listener gets the picture as the preview view renders it with the last chosen
        // config, then the dialog closes.
        view.findViewById(R.id.imgSaveFilterDialog).setOnClickListener(v -> photoEditorView.saveAsBitmap(result -> view.post(() -> {
            onFilterChosenListener.onBitmapSelected(result);
            dismiss();
        })));
        return view;
    }

    @Override
    public void onFilterSelected(String filterId) {
        photoEditorView.setFilterEffect(filterId);
    }
}
