/*
 * Runs the mosaic tool as a dialog. show sets the source picture, the blurred layer and the
 * callback, then opens it. onCreateView adds a MosaicView that starts with the adapter's first
 * style. Save passes the view's painted picture to onBitmapEdited, and the two listener interfaces
 * route that single call to whichever name each editor implements.
 */
package app.ui.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.features.splash.SplashDialog;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import app.adapters.MosaicAdapter;

/**
 * Mosaic: the picture and a brush painting the chosen MosaicAdapter style over it (the blurred copy,
 * 50-px tiles, or a repeated pattern). previewImage shows the style. Save hands the painted picture back.
 */
public class MosaicDialog extends DialogFragment implements MosaicAdapter.MosaicListener {

    /** EditImageActivity's name is onBitmapEdited, CollageMakerActivity's onBitmapCropped. */
    public interface MosaicDialogListener {
        /**
         * By default the call falls through to onBitmapCropped, whose default is empty, so an
         * implementer overrides whichever of the two names it uses.
         */
        default void onBitmapEdited(Bitmap bitmap) {
            onBitmapCropped(bitmap);
        }

        default void onBitmapCropped(Bitmap bitmap) {
        }
    }

    /** FreeStyleActivity's name is onBitmapApplied, PhotoEditPixArtActivity's onImageApplied. */
    public interface MosaicAppliedListener extends MosaicDialogListener {
        /**
         * Routes the same call down the chain onBitmapApplied, then onImageApplied, so an editor
         * overriding either name receives the result.
         */
        default void onBitmapEdited(Bitmap bitmap) {
            onBitmapApplied(bitmap);
        }

        default void onBitmapApplied(Bitmap bitmap) {
            onImageApplied(bitmap);
        }

        default void onImageApplied(Bitmap bitmap) {
        }
    }

    /**
     * resultBitmap starts as the blurred copy passed to show; non-Shader styles paint from it.
     */
    public Bitmap sourceBitmap, resultBitmap;
    public MosaicDialogListener listener;
    public ImageView previewImage;
    public MosaicView mosaicView;

    public static MosaicDialog show(AppCompatActivity activity, Bitmap sourceBitmap, Bitmap blurBitmap, MosaicDialogListener listener) {
        MosaicDialog dialog = new MosaicDialog();
        dialog.sourceBitmap = sourceBitmap;
        dialog.resultBitmap = blurBitmap;
        dialog.listener = listener;
        dialog.show(activity.getSupportFragmentManager(), "MosaicDialog");
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ToolDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_piece_editor, container, false);
        previewImage = view.findViewById(R.id.imgPiecePreview);
        // The preview starts on the blurred layer, and only Shader styles replace it.
        previewImage.setImageBitmap(resultBitmap);
        mosaicView = new MosaicView(getContext());
        mosaicView.setImage(sourceBitmap);
        MosaicAdapter adapter = new MosaicAdapter(getContext(), this);
        // Takes the adapter's first item, so the adapter must be built before this line and its
        // list must not be empty.
        mosaicView.setMosaicItem(adapter.items.get(0));
        ((FrameLayout) view.findViewById(R.id.pieceContainer)).addView(mosaicView, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView styles = view.findViewById(R.id.rvMosaic);
        styles.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        styles.setAdapter(adapter);
        view.findViewById(R.id.imgClosePiece).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.imgSavePiece).setOnClickListener(v -> {
            // The BrushView's picture field is handed over as it is, without a copy made here.
            listener.onBitmapEdited(mosaicView.picture);
            dismiss();
        });
        return view;
    }

    /**
     * An inner class, so it can read the dialog's previewImage and resultBitmap.
     */
    public class MosaicView extends SplashDialog.BrushView {
        public MosaicView(Context context) {
            super(context);
        }

        /** Blur and Mosaic paint resultBitmap (set by the adapter first); Shader items their repeated pattern. */
        public void setMosaicItem(MosaicAdapter.MosaicItem item) {
            // Shader styles tile the decoded pressed icon with REPEAT and show it in the preview.
            // The other styles shade with resultBitmap in CLAMP mode, so strokes past its edge
            // take the edge pixels.
            if (item.type == MosaicAdapter.MosaicType.SHADER) {
                setLayer(new BitmapShader(BitmapFactory.decodeResource(getResources(), item.pressedIconRes),
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                previewImage.setImageResource(item.pressedIconRes);
            } else {
                setLayer(new BitmapShader(resultBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }
        }
    }
}
