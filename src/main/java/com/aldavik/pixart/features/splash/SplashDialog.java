/*
 * Opens a dialog whose BrushView edits a mutable ARGB_8888 copy of the given picture: each finger
 * stroke draws, into that copy, a line filled by a shader built from the splash bitmap in splash
 * mode or from the blur bitmap otherwise. show() stores the bitmaps, listener and mode on the
 * fragment before showing it, and onCreateView reads them from there. Close dismisses with no
 * result; save passes the edited copy to listener.onSplashApplied, which by default forwards to
 * onSaveSplash, then dismisses.
 */
package com.aldavik.pixart.features.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.pixart.photoeditorpro.photocollage.gridmaker.R;

/**
 * Blur brush and colour splash: the picture, and a brush that paints the blurred (blur mode) or the
 * greyscale (splash mode) layer over it where the finger goes. Save hands the painted picture back.
 */
public class SplashDialog extends DialogFragment {

    /**
     * onSaveSplash is the only method an implementer has to supply.
     */
    public interface SplashDialogListener {
        void onSaveSplash(Bitmap bitmap);

        /** FreeStyleActivity's name for the same result. */
        default void onSplashApplied(Bitmap bitmap) {
            onSaveSplash(bitmap);
        }
    }

    public Bitmap bitmap, blurBitmap, splashBitmap;
    public SplashDialogListener listener;
    public boolean isSplash;
    public BrushView brushView;

    public static SplashDialog show(AppCompatActivity activity, Bitmap bitmap, Bitmap blurBitmap, Bitmap splashBitmap,
                                    SplashDialogListener listener, boolean isSplash, String rotateValue) {
        SplashDialog dialog = new SplashDialog();
        dialog.bitmap = bitmap;
        dialog.blurBitmap = blurBitmap;
        dialog.splashBitmap = splashBitmap;
        dialog.listener = listener;
        dialog.isSplash = isSplash;
        // The fields above must be set before this call, since onCreateView reads them when the
        // view is built.
        dialog.show(activity.getSupportFragmentManager(), "SplashDialog");
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ToolDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_splash, container, false);
        brushView = new BrushView(getContext());
        brushView.setImage(bitmap);
        // The shader works in picture pixels with CLAMP edges, so the layer should match the
        // picture's size; beyond its bounds its edge pixels are repeated.
        Bitmap layer = isSplash ? splashBitmap : blurBitmap;
        brushView.setLayer(new BitmapShader(layer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        ((FrameLayout) view.findViewById(R.id.splashContainer)).addView(brushView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.imgCloseSplash).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.imgSaveSplash).setOnClickListener(v -> {
            // This is the edited copy; the bitmap passed to show is left as it was.
            listener.onSplashApplied(brushView.picture);
            dismiss();
        });
        return view;
    }

    /** A picture fitted in the view; finger strokes paint the layer shader into the picture's pixels. */
    public static class BrushView extends View {
        public Bitmap picture;
        public final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Brush width in screen pixels, 30 dp; it is turned into picture pixels in fit.
         */
        public final float brushSize;
        /**
         * matrix maps picture pixels to the view; inverse maps touch points back into picture
         * pixels.
         */
        private final Matrix matrix = new Matrix(), inverse = new Matrix();
        private Canvas pictureCanvas;
        private float lastX, lastY;

        public BrushView(Context context) {
            super(context);
            brushSize = 30 * context.getResources().getDisplayMetrics().density;
            brushPaint.setStyle(Paint.Style.STROKE);
            brushPaint.setStrokeCap(Paint.Cap.ROUND);
            brushPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        public void setImage(Bitmap bitmap) {
            // The copy is mutable so the Canvas below can draw into it, and the caller's bitmap is
            // not painted on.
            picture = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            pictureCanvas = new Canvas(picture);
            invalidate();
        }

        /** The brush paints this shader, given in picture pixels. */
        public void setLayer(Shader shader) {
            brushPaint.setShader(shader);
        }

        private void fit() {
            // The picture is fitted whole and centred. Example: a 1000x500 picture in an 800x800
            // view gives scale 0.8, drawn 800x400 and moved down by 200.
            float scale = Math.min((float) getWidth() / picture.getWidth(), (float) getHeight() / picture.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - picture.getWidth() * scale) / 2, (getHeight() - picture.getHeight() * scale) / 2);
            matrix.invert(inverse);
            // Dividing by scale keeps the stroke the same width on screen: at density 2.0, 60 px
            // over 0.8 is 75 picture pixels.
            brushPaint.setStrokeWidth(brushSize / scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Recomputed on every draw, so a change of view size is picked up.
            fit();
            canvas.drawBitmap(picture, matrix, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The matrices are refreshed first so the touch is mapped with the current view size.
            fit();
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            // On touch-down the previous point is reset to this one, so the first segment is a
            // round dot rather than a line joining it to the end of the last stroke.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = point[0];
                lastY = point[1];
            }
            // Each event adds a segment from the previous point to the current one; the round caps
            // and joins keep the segments from showing gaps.
            pictureCanvas.drawLine(lastX, lastY, point[0], point[1], brushPaint);
            lastX = point[0];
            lastY = point[1];
            invalidate();
            // Returning true keeps the move and up events of the stroke coming to this view.
            return true;
        }
    }
}
