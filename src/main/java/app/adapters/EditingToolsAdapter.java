/*
 * Shows a row of editing tools, each an icon with a label, and reports the EditMode of a tapped
 * tool to an OnToolSelectedListener. Each constructor fills the items list with its own fixed set
 * of ToolItems, so the overload a caller picks decides which tools appear and in what order.
 * onBindViewHolder copies the label and icon from the item at a position, and the click handler
 * maps that same position back to the item's type. List order is therefore both the display order
 * and the tap mapping. The row layout is chosen from the list size each time a holder is created.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.util.ArrayList;
import java.util.List;

import app.models.EditMode;

public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ToolViewHolder> {

    /**
     * Position in this list is the adapter position. A constructor fills it once, and both binding
     * and the click handler read it, so changes made after the adapter is attached only show after
     * a RecyclerView notify call.
     */
    public java.util.List<ToolItem> items = new ArrayList<>();
    /**
     * Receives the EditMode of each tapped tool. The holder's click listener calls it directly, so
     * it must be set before the first tap.
     */
    public OnToolSelectedListener listener;

    /**
     * Builds the shortest list, Background and Text only. With two items, onCreateViewHolder
     * inflates row_editing_tools_2 instead of row_editing_tools_1. Background here shows the
     * ic_border icon.
     */
    public EditingToolsAdapter(OnToolSelectedListener listener, Boolean isPro) {
        this.listener = listener;
        items.add(new ToolItem( "Background", R.drawable.ic_border, EditMode.BACKGROUND));
        items.add(new ToolItem("Text", R.drawable.ic_text, EditMode.TEXT));
    }

    /**
     * Fourteen tools, starting with Ratio and Bg, where Bg maps to EditMode.BACKGROUND. Java
     * selects this overload for a listener plus three primitive booleans.
     */
    public EditingToolsAdapter(OnToolSelectedListener listener, boolean isMode, boolean isColor, boolean isMeme) {
        this.listener = listener;

        items.add(new ToolItem("Ratio", R.drawable.icon_ratio, EditMode.RATIO));
        items.add(new ToolItem("Bg", R.drawable.background_icon, EditMode.BACKGROUND));
        items.add(new ToolItem("Crop", R.drawable.ic_crop, EditMode.CROP));
        items.add(new ToolItem("Adjust", R.drawable.ic_adjust_two, EditMode.ADJUST));
        items.add(new ToolItem("Filter", R.drawable.ic_filter, EditMode.FILTER));
        items.add(new ToolItem("Overlay", R.drawable.ic_overlay, EditMode.OVERLAY));
        items.add(new ToolItem("Sticker", R.drawable.ic_sticker, EditMode.STICKER));
        items.add(new ToolItem("Text", R.drawable.ic_text, EditMode.TEXT));
        items.add(new ToolItem("Fit", R.drawable.ic_insta, EditMode.FIT));
        items.add(new ToolItem("Blur", R.drawable.ic_blur, EditMode.BLUR));
        items.add(new ToolItem("Splash", R.drawable.ic_splash, EditMode.SPLASH));
        items.add(new ToolItem("Doodle", R.drawable.ic_doodle, EditMode.DOODLE));
        items.add(new ToolItem("Mosaic", R.drawable.ic_mosaic, EditMode.MOSAIC));
        items.add(new ToolItem("Beauty", R.drawable.ic_beauty, EditMode.BEAUTY));

    }

    /**
     * Twelve tools from Crop to Beauty. This is the same run as the four-boolean overload, but
     * with Doodle included.
     */
    public EditingToolsAdapter(OnToolSelectedListener listener) {
        this.listener = listener;
        items.add(new ToolItem("Crop", R.drawable.ic_crop, EditMode.CROP));
        items.add(new ToolItem("Adjust", R.drawable.ic_adjust_two, EditMode.ADJUST));
        items.add(new ToolItem("Filter", R.drawable.ic_filter, EditMode.FILTER));
        items.add(new ToolItem("Overlay", R.drawable.ic_overlay, EditMode.OVERLAY));
        items.add(new ToolItem("Sticker", R.drawable.ic_sticker, EditMode.STICKER));
        items.add(new ToolItem("Text", R.drawable.ic_text, EditMode.TEXT));
        items.add(new ToolItem("Fit", R.drawable.ic_insta, EditMode.FIT));
        items.add(new ToolItem("Blur", R.drawable.ic_blur, EditMode.BLUR));
        items.add(new ToolItem("Splash", R.drawable.ic_splash, EditMode.SPLASH));
        items.add(new ToolItem("Doodle", R.drawable.ic_doodle, EditMode.DOODLE));
        items.add(new ToolItem("Mosaic", R.drawable.ic_mosaic, EditMode.MOSAIC));
        items.add(new ToolItem("Beauty", R.drawable.ic_beauty, EditMode.BEAUTY));
    }


    /**
     * Eleven tools in the order of the one-argument constructor minus Doodle, so Splash is
     * followed directly by Mosaic.
     */
    public EditingToolsAdapter(OnToolSelectedListener listener, boolean isMode, boolean isColor, boolean isImage, boolean isMeme) {
        this.listener = listener;
        items.add(new ToolItem("Crop", R.drawable.ic_crop, EditMode.CROP));
        items.add(new ToolItem("Adjust", R.drawable.ic_adjust_two, EditMode.ADJUST));
        items.add(new ToolItem("Filter", R.drawable.ic_filter, EditMode.FILTER));
        items.add(new ToolItem("Overlay", R.drawable.ic_overlay, EditMode.OVERLAY));
        items.add(new ToolItem("Sticker", R.drawable.ic_sticker, EditMode.STICKER));
        items.add(new ToolItem("Text", R.drawable.ic_text, EditMode.TEXT));
        items.add(new ToolItem("Fit", R.drawable.ic_insta, EditMode.FIT));
        items.add(new ToolItem("Blur", R.drawable.ic_blur, EditMode.BLUR));
        items.add(new ToolItem("Splash", R.drawable.ic_splash, EditMode.SPLASH));
        items.add(new ToolItem("Mosaic", R.drawable.ic_mosaic, EditMode.MOSAIC));
        items.add(new ToolItem("Beauty", R.drawable.ic_beauty, EditMode.BEAUTY));

    }

    /**
     * Seven collage tools, Layout through Bg. Ratio here uses the ic_insta icon that the other
     * lists give to Fit. The parameters are boxed Booleans, and no overload takes a listener and
     * two primitive booleans, so a call with two primitives still resolves here through
     * autoboxing.
     */
    public EditingToolsAdapter(OnToolSelectedListener listener, Boolean isColor, Boolean isImage) {
        this.listener = listener;
        items.add(new ToolItem("Layout", R.drawable.ic_collage, EditMode.LAYOUT));
        items.add(new ToolItem("Border", R.drawable.ic_border, EditMode.BORDER));
        items.add(new ToolItem("Ratio", R.drawable.ic_insta, EditMode.RATIO));
        items.add(new ToolItem("Filter", R.drawable.ic_filter, EditMode.FILTER));
        items.add(new ToolItem("Sticker", R.drawable.ic_sticker, EditMode.STICKER));
        items.add(new ToolItem("Text", R.drawable.ic_text, EditMode.TEXT));
        items.add(new ToolItem("Bg", R.drawable.background_icon, EditMode.BACKGROUND));

    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The size test is on the whole list, not the position, so every holder of one adapter
        // gets the same layout. The two-item list gets row_editing_tools_2, and every other list,
        // with 7 to 14 items, gets row_editing_tools_1.
        return items.size() > 2 ?
                new ToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools_1, parent, false)) :
                new ToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_editing_tools_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        // RecyclerView passes positions below getItemCount, which is items.size(), so this lookup
        // stays in range.
        ToolItem item = items.get(position);
        holder.label.setText(item.label);
        holder.icon.setImageResource(item.iconRes);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner, non-static class, so the click listener can read the adapter's items and listener.
     */
    public class ToolViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        /**
         * The click target of the row. The listener is attached here rather than to itemView, so
         * every row layout must contain wrapTool.
         */
        public ConstraintLayout wrapper;

        public ToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            label = itemView.findViewById(R.id.txtTool);
            wrapper = itemView.findViewById(R.id.wrapTool);
            wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row the user saw when tapping. For example,
                    // tapping the third row of the twelve-tool list sends EditMode.FILTER.
                    listener.onToolSelected(items.get(getLayoutPosition()).type);
                }
            });

        }
    }

    public interface OnToolSelectedListener {
        void onToolSelected(EditMode editMode);
    }

    /**
     * Holds what one row shows (label text and a drawable resource id) and the EditMode sent to
     * the listener on tap.
     */
    public static class ToolItem {
        public String label;
        public int iconRes;
        public EditMode type;

        public ToolItem(String label, int iconRes, EditMode type) {
            this.label = label;
            this.iconRes = iconRes;
            this.type = type;
        }
    }
}
