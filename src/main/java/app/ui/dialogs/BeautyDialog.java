/*
 * Runs the beauty tool as a full-screen dialog. show stores the picture and callback on a new
 * instance and opens it. onCreateView loads the picture into a renderer-backed PhotoEditorView
 * with the beautify config sized to the picture. Save renders the result, passes it to the
 * callback on the UI thread and closes. The callback subinterfaces let each editor keep its own
 * method name while the dialog only calls onBitmapSaved.
 */
package app.ui.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.aldavik.pixart.photoeditor.PhotoEditorView;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import app.ui.touch.FadeOnTouchListener;

/**
 * Beauty: the picture in a renderer view with the beautify config; holding compare hides the
 * effect; save captures the rendered picture and hands it back.
 */
public class BeautyDialog extends DialogFragment {

    /** EditImageActivity's callback. */
    public interface BeautyCallback {
        void onBitmapSaved(Bitmap bitmap);
    }

    /** PhotoEditPixArtActivity's name for it. */
    public interface BeautySaveListener extends BeautyCallback {
        void onImageLoaded(Bitmap bitmap);

        /**
         * The default forwards the one call the dialog makes to this editor's own name, so an
         * implementer writes only onImageLoaded; the two interfaces below do the same.
         */
        default void onBitmapSaved(Bitmap bitmap) {
            onImageLoaded(bitmap);
        }
    }

    /** CollageMakerActivity's name for it. */
    public interface BeautyEffectListener extends BeautyCallback {
        void onBitmapSelected(Bitmap bitmap);

        default void onBitmapSaved(Bitmap bitmap) {
            onBitmapSelected(bitmap);
        }
    }

    /** FreeStyleActivity's name for it. */
    public interface BeautyEffectCallback extends BeautyCallback {
        void onSaveSplash(Bitmap bitmap);

        default void onBitmapSaved(Bitmap bitmap) {
            onSaveSplash(bitmap);
        }
    }

    public static final String BEAUTY_CONFIG = "@beautify face 1";

    public Bitmap bitmap;
    public BeautyCallback listener;
    public PhotoEditorView glViewHost;

    public static BeautyDialog show(AppCompatActivity activity, Bitmap bitmap, BeautyCallback listener) {
        BeautyDialog dialog = new BeautyDialog();
        // These are plain fields, set before show so they are in place when onCreateView runs.
        dialog.bitmap = bitmap;
        dialog.listener = listener;
        dialog.show(activity.getSupportFragmentManager(), "BeautyDialog");
        return dialog;
    }

    public static BeautyDialog showEffectDialog(AppCompatActivity activity, Bitmap bitmap, BeautyCallback listener) {
        return show(activity, bitmap, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ToolDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_splash_effects, container, false);
        glViewHost = view.findViewById(R.id.beautyEditorView);
        glViewHost.setImageSource(bitmap);
        // The config ends with the picture size; for example, a 1080x1920 picture gives "@beautify
        // face 1 1080 1920".
        glViewHost.setFilterEffect(BEAUTY_CONFIG + " " + bitmap.getWidth() + " " + bitmap.getHeight());
        view.findViewById(R.id.imgCompareBeauty).setOnTouchListener(new FadeOnTouchListener(this));
        view.findViewById(R.id.imgCloseBeauty).setOnClickListener(v -> dismiss());
        // saveAsBitmap delivers the result through a callback. view.post queues the hand-back and
        // dismiss on the UI thread, so the dialog closes only after the listener has the picture.
        view.findViewById(R.id.imgSaveBeauty).setOnClickListener(v -> glViewHost.saveAsBitmap(result -> view.post(() -> {
            listener.onBitmapSaved(result);
            dismiss();
        })));
        return view;
    }
}
