/*
 * Offers the actions for the collage piece currently selected in the host activity's puzzleView
 * and carries each one out on tap. The listener is cast to CollageMakerActivity, whose fields and
 * inner task classes are used directly. A tap sets activity.editMode, then does one of the
 * following: starts a preview task, opens the crop or beauty dialog with the piece's bitmap,
 * transforms that bitmap and puts the result back through puzzleView.replace, or launches the
 * gallery or doodle screen. Every path ends by clearing the handling sticker in puzzleView.
 */
package app.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.activities.CollageMakerActivity;
import com.aldavik.pixart.activities.GalleryActivity;
import com.aldavik.pixart.features.crop.CropDialogFragment;
import com.aldavik.pixart.features.doodle.DoodleActivity;
import com.aldavik.pixart.features.doodle.DoodleParams;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.models.EditMode;
import app.ui.dialogs.BeautyDialog;

public class PieceToolsAdapter extends RecyclerView.Adapter<PieceToolsAdapter.PieceToolViewHolder> {

    /**
     * Twelve rows in display order.
     */
    public List<PieceToolItem> items = new ArrayList<>();
    /**
     * Only ever used after a cast to CollageMakerActivity, so the object passed in must be that
     * activity. PieceToolsListener itself declares nothing.
     */
    public PieceToolsListener listener;

    public PieceToolsAdapter(PieceToolsListener listener) {
        this.listener = listener;

        // The order here only sets display order. The click handler dispatches on the EditMode
        // type, not on the position.
        items.add(new PieceToolItem("Change", R.drawable.background_icon_white, EditMode.REPLACE));
        items.add(new PieceToolItem("Crop", R.drawable.ic_crop, EditMode.CROP));
        items.add(new PieceToolItem("Filter", R.drawable.ic_filter, EditMode.FILTER));
        items.add(new PieceToolItem("Rotate", R.drawable.rotate_white, EditMode.ROTATE));
        items.add(new PieceToolItem("H Flip", R.drawable.h_flip, EditMode.H_FLIP));
        items.add(new PieceToolItem("V Flip", R.drawable.v_flip, EditMode.V_FLIP));
        items.add(new PieceToolItem("Overlay", R.drawable.ic_overlay, EditMode.OVERLAY));
        items.add(new PieceToolItem("Blur", R.drawable.ic_blur, EditMode.BLUR));
        items.add(new PieceToolItem("Splash", R.drawable.ic_splash, EditMode.SPLASH));
        items.add(new PieceToolItem("Doodle", R.drawable.ic_doodle, EditMode.DOODLE));
        items.add(new PieceToolItem("Mosaic", R.drawable.ic_mosaic, EditMode.MOSAIC));
        items.add(new PieceToolItem("Beauty", R.drawable.ic_beauty, EditMode.BEAUTY));
    }

    @Override
    public PieceToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses row_piece_tools, which must contain imgToolIcon and txtTool for the
        // holder's lookups.
        return new PieceToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_piece_tools, parent, false));
    }

    @Override
    public void onBindViewHolder(PieceToolViewHolder holder, int position) {
        PieceToolItem item = items.get(position);
        holder.label.setText(item.label);
        holder.icon.setImageResource(item.iconRes);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * label and iconRes are what a row shows. type selects the switch branch on tap.
     */
    public static class PieceToolItem {
        public String label;
        public int iconRes;
        public EditMode type;

        public PieceToolItem(String label, int iconRes, EditMode type) {
            this.label = label;
            this.iconRes = iconRes;
            this.type = type;
        }
    }

    public interface PieceToolsListener {
    }

    public class PieceToolViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public PieceToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            label = itemView.findViewById(R.id.txtTool);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged runs first, yet the next line still finds the tapped
                    // item. getLayoutPosition keeps the position from the last layout pass,
                    // whereas getAdapterPosition would return NO_POSITION until the next layout.
                    notifyDataSetChanged();
                    EditMode type = items.get(getLayoutPosition()).type;
                    // Throws ClassCastException if the listener is anything other than
                    // CollageMakerActivity.
                    CollageMakerActivity activity = (CollageMakerActivity) listener;
                    EditMode pieceMode = EditMode.PIECE;
                    // editMode starts as the tapped type. Most branches then replace it with
                    // PIECE. Overlay, Doodle and default keep the tapped type.
                    activity.editMode = type;
                    switch (type) {
                        case FILTER: {
                            activity.editMode = pieceMode;
                            // FilterThumbnailTask is an inner class of the activity, hence
                            // activity.new. By the time it starts, editMode is already PIECE.
                            activity.new FilterThumbnailTask().execute();
                            break;
                        }
                        case CROP: {
                            activity.editMode = pieceMode;
                            // The crop, beauty, flip, rotate and doodle branches all cast the
                            // piece's drawable to BitmapDrawable, so that is what the handling
                            // piece must hold. Here its current bitmap goes to the crop dialog,
                            // with the activity passed twice.
                            CropDialogFragment.show(activity, activity,
                                    ((BitmapDrawable) activity.puzzleView.getHandlingPiece().drawable).getBitmap());
                            break;
                        }
                        case OVERLAY: {
                            // Loading is switched on before the panel swap and the task start, and
                            // this handler does not switch it off.
                            activity.setLoading(true);
                            ArrayList<Drawable> drawables = new ArrayList<>();
                            // originalPieceDrawables is replaced with a one-element list holding the
                            // piece's drawable, and this happens before OverlayThumbnailTask starts.
                            activity.originalPieceDrawables = drawables;
                            drawables.add(activity.puzzleView.getHandlingPiece().drawable);
                            // The overlay panel becomes visible and slides up while the header
                            // hides and the piece toolbar slides down, swapping the bottom
                            // controls.
                            activity.overlayPanel.setVisibility(View.VISIBLE);
                            activity.headerLayout.setVisibility(View.GONE);
                            activity.slideDown(activity.pieceControlRecycler);
                            activity.slideUp(activity.overlayPanel);
                            activity.new OverlayThumbnailTask().execute();
                            break;
                        }
                        case SPLASH: {
                            activity.editMode = pieceMode;
                            // Splash and Blur share SplashPreviewTask. The boolean picks the mode:
                            // true for Splash, false for Blur.
                            activity.new SplashPreviewTask(true).execute();
                            break;
                        }
                        case BLUR: {
                            activity.editMode = pieceMode;
                            activity.new SplashPreviewTask(false).execute();
                            break;
                        }
                        case MOSAIC: {
                            activity.editMode = pieceMode;
                            activity.new EffectPreviewTask().execute();
                            break;
                        }
                        case BEAUTY: {
                            activity.editMode = pieceMode;
                            // The activity is passed as the dialog's host and again as its third
                            // argument, along with the piece's bitmap.
                            BeautyDialog.show(activity,
                                    ((BitmapDrawable) activity.puzzleView.getHandlingPiece().drawable).getBitmap(),
                                    activity);
                            break;
                        }
                        case H_FLIP:
                        case V_FLIP:
                        case ROTATE: {
                            // Rotate turns the piece 90 degrees clockwise, H Flip mirrors it left
                            // to right and V Flip top to bottom.
                            activity.editMode = pieceMode;
                            Bitmap piece = ((BitmapDrawable) activity.puzzleView.getHandlingPiece().drawable).getBitmap();
                            Matrix matrix = new Matrix();
                            // The matrix matters only for flips: H_FLIP gives scale (-1, 1) and
                            // V_FLIP gives (1, -1). For ROTATE it stays (1, 1), and rotateBitmap
                            // is used instead.
                            matrix.preScale(type == EditMode.H_FLIP ? -1 : 1, type == EditMode.V_FLIP ? -1 : 1);
                            // With filtering on, createBitmap produces a new flipped bitmap of the
                            // same width and height. Either result replaces the piece's image in
                            // puzzleView.
                            activity.puzzleView.replace(type == EditMode.ROTATE ? CollageMakerActivity.rotateBitmap(piece, 90)
                                    : Bitmap.createBitmap(piece, 0, 0, piece.getWidth(), piece.getHeight(), matrix, true), "");
                            break;
                        }
                        case REPLACE: {
                            activity.editMode = pieceMode;
                            // The application class's static layoutMode is set before
                            // GalleryActivity starts. Unlike the doodle branch, this launch
                            // expects no result.
                            PixArtApp.layoutMode = "gridChange";
                            activity.startActivity(new Intent(activity.getApplicationContext(),
                                    GalleryActivity.class));
                            break;
                        }
                        case DOODLE: {
                            // editMode stays DOODLE. The piece reaches the doodle screen as a PNG
                            // in the cache directory, not as a bitmap in memory.
                            DoodleParams params = new DoodleParams();
                            params.mIsFullScreen = true;
                            Bitmap bitmap = ((BitmapDrawable) activity.puzzleView.getHandlingPiece().drawable).getBitmap();
                            String cacheDir = activity.getCacheDir().toString();
                            File file = new File(cacheDir, "temp_doodle.png");
                            // An existing temp_doodle.png from an earlier doodle is deleted, and
                            // file becomes a new File object for the same path.
                            if (file.exists()) {
                                file.delete();
                                file = new File(cacheDir, "temp_doodle.png");
                            }
                            // try-with-resources closes the stream on both success and failure.
                            // The throw sends a false from compress down the same catch path as an
                            // I/O error.
                            try (OutputStream stream = new FileOutputStream(file)) {
                                // PNG is lossless, so the quality value 100 has no effect. A failed
                                // write makes compress return false.
                                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) throw new IOException();
                                stream.flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The doodle screen opens only on a picture written whole.
                                Toast.makeText(activity, activity.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                                // break leaves the switch, not the listener, so
                                // setHandlingSticker(null) below still runs after a failed write.
                                break;
                            }
                            // The doodle screen gets only the file path plus its settings: red
                            // paint, unit size 6, full screen, and scalable items.
                            params.mImagePath = file.getAbsolutePath();
                            params.mPaintUnitSize = 6.0F;
                            params.mPaintColor = Color.RED;
                            params.mSupportScaleItem = true;
                            Intent intent = new Intent(activity, DoodleActivity.class);
                            // putExtra accepts DoodleParams, so it is Parcelable or Serializable.
                            // It travels under the key key_doodle_params.
                            intent.putExtra("key_doodle_params", params);
                            // Request code 101 lets the activity's onActivityResult tell the
                            // doodle result apart from other results.
                            activity.startActivityForResult(intent, 101);
                            break;
                        }
                        default:
                            // Other types take no action here, and only the sticker reset below
                            // follows.
                            break;
                    }
                    // Runs after every branch, including a failed doodle write, so any sticker
                    // being handled in puzzleView is released whichever tool was tapped.
                    activity.puzzleView.setHandlingSticker(null);
                }
            });

        }
    }
}
