/*
 * Lets the user paint strokes over a picture and save the result. onCreate loads the picture from
 * the params, builds a DoodleView and wires up the colour list, size bar, eraser, undo and save
 * buttons. The view maps touches through an inverted fit-zoom-pan matrix into picture pixels, so
 * each Stroke is stored at picture scale. The same strokes are drawn on screen under that matrix
 * and, in render, straight onto a full-size copy, which save writes as a PNG in the cache folder
 * before finishing with its path.
 */
package com.aldavik.pixart.features.doodle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.features.doodle.core.IDoodleItem;
import com.aldavik.pixart.features.doodle.dialog.DialogClickListener;
import com.aldavik.pixart.features.draw.BrushColorListener;
import com.aldavik.pixart.features.draw.ColorAdapter;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import touch.gesture.detector.TouchGestureDetector;

/**
 * Draw on a picture (extra "key_doodle_params"): brush colour and size, eraser, undo, pinch zoom.
 * Save writes a PNG and returns RESULT_OK with "key_image_path"; a picture that can't be read or
 * written returns -111.
 */
public class DoodleActivity extends AppCompatActivity implements BrushColorListener {
    public static final String KEY_PARAMS = "key_doodle_params";
    public static final String KEY_IMAGE_PATH = "key_image_path";
    public static final int RESULT_ERROR = -111;

    public DoodleParams params;
    public DoodleView doodleView;
    public SeekBar sizeSeekBar;
    public TextView eraserButton;
    /**
     * Colour for new strokes; it starts from the params and is changed by the colour list.
     */
    public int paintColor;
    /**
     * When true, new strokes reveal the original picture instead of painting a colour.
     */
    public boolean eraser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = getIntent().getParcelableExtra(KEY_PARAMS);
        Bitmap bitmap = params == null ? null : BitmapFactory.decodeFile(params.mImagePath);
        // A missing extra and an unreadable file both end here with RESULT_ERROR, before any
        // layout is set.
        if (bitmap == null) {
            setResult(RESULT_ERROR, new Intent());
            finish();
            return;
        }
        if (params.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_doodle);
        paintColor = params.mPaintColor;
        doodleView = new DoodleView(this, bitmap);
        ((FrameLayout) findViewById(R.id.doodleContainer)).addView(doodleView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sizeSeekBar = findViewById(R.id.doodleSize);
        // The bar's progress is the brush size in the params' units, rounded to a whole step.
        sizeSeekBar.setProgress(Math.round(params.mPaintUnitSize));
        RecyclerView colors = findViewById(R.id.rvDoodleColor);
        colors.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        colors.setAdapter(new ColorAdapter(this, this));
        eraserButton = findViewById(R.id.btnDoodleEraser);
        eraserButton.setOnClickListener(v -> setEraser(!eraser));
        findViewById(R.id.btnDoodleUndo).setOnClickListener(v -> doodleView.undo());
        findViewById(R.id.btnDoodleSave).setOnClickListener(v -> save());
        findViewById(R.id.ivDoodleBack).setOnClickListener(v -> onBackPressed());
        setEraser(false);
    }

    public void setEraser(boolean on) {
        eraser = on;
        eraserButton.setTextColor(on ? getResources().getColor(R.color.colorAccent) : Color.WHITE);
    }

    /** The transparent "none" swatch picks the eraser. */
    @Override
    public void onColorChanged(String colorCode) {
        int color = Color.parseColor(colorCode);
        // A fully transparent colour code switches to the eraser and keeps the last paint colour
        // for later.
        if (Color.alpha(color) == 0) {
            setEraser(true);
        } else {
            paintColor = color;
            setEraser(false);
        }
    }

    public void save() {
        try {
            // The timestamp gives each save its own file in the app cache.
            File file = new File(getCacheDir(), "doodle_" + System.currentTimeMillis() + ".png");
            // try-with-resources closes the stream before the result is set, so the returned path
            // names a fully written file.
            try (FileOutputStream out = new FileOutputStream(file)) {
                doodleView.render().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(KEY_IMAGE_PATH, file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while writing returns RESULT_ERROR; the activity finishes either way.
            setResult(RESULT_ERROR, new Intent());
        }
        finish();
    }

    /** With strokes drawn, asks first: save, leave without saving, or (tap outside) stay. */
    @Override
    public void onBackPressed() {
        if (doodleView.items.isEmpty()) {
            super.onBackPressed();
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_doodle_exit);
        // DialogClickListener gets the dialog plus a save action and a finish action, and all
        // three views share it.
        DialogClickListener click = new DialogClickListener(dialog, v -> save(), v -> finish());
        dialog.findViewById(R.id.dialog_bg).setOnClickListener(click);
        dialog.findViewById(R.id.dialog_enter_btn_01).setOnClickListener(click);
        dialog.findViewById(R.id.dialog_enter_btn_02).setOnClickListener(click);
        dialog.show();
    }

    /** A stroke in picture pixels: the brush colour, or for the eraser the original picture. */
    public static class Stroke implements IDoodleItem {
        public final Path path = new Path();
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Holds the picture and its strokes. items is in drawing order, so the last stroke is drawn on
     * top and is the one undo removes. The touch detector is given this view as its gesture
     * listener.
     */
    public class DoodleView extends View implements TouchGestureDetector.OnTouchGestureListener {
        public final Bitmap bitmap;
        public final List<IDoodleItem> items = new ArrayList<>();
        private final DoodleTouchDetector detector;
        private final Matrix matrix = new Matrix(), inverse = new Matrix();
        /**
         * onScale clamps zoom to 1..4; panX and panY are screen offsets applied after zooming.
         */
        private float zoom = 1, panX, panY;
        private Stroke stroke;

        public DoodleView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            detector = new DoodleTouchDetector(context, this);
        }

        private void updateMatrix() {
            // Fits the whole picture in the view, centred. Example: view 1080×1920, picture
            // 2000×1000: scale = min(0.54, 1.92) = 0.54, so the picture is shown at 1080×540 and
            // shifted down by (1920 − 540) / 2 = 690.
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            // Then the matrix zooms about the view centre and pans; inverse maps screen points
            // back to picture pixels.
            matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
            matrix.postTranslate(panX, panY);
            matrix.invert(inverse);
        }

        private float[] toPicture(MotionEvent e) {
            float[] point = {e.getX(), e.getY()};
            inverse.mapPoints(point);
            return point;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            updateMatrix();
            canvas.save();
            canvas.concat(matrix);
            canvas.drawBitmap(bitmap, 0, 0, null);
            for (IDoodleItem item : items) {
                item.draw(canvas);
            }
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Rebuilds the matrix first so touch points are inverted with the current size, zoom
            // and pan.
            updateMatrix();
            return detector.onTouchEvent(event);
        }

        @Override
        public void onScrollBegin(MotionEvent e) {
            stroke = new Stroke();
            stroke.paint.setStyle(Paint.Style.STROKE);
            stroke.paint.setStrokeCap(Paint.Cap.ROUND);
            stroke.paint.setStrokeJoin(Paint.Join.ROUND);
            // Width in picture pixels: the size step (at least 1) times the longer side / 200.
            // Example: progress 10 on a 2000-pixel side gives 100 pixels, the same share of the
            // picture at any zoom.
            stroke.paint.setStrokeWidth(Math.max(1, sizeSeekBar.getProgress()) * Math.max(bitmap.getWidth(), bitmap.getHeight()) / 200f);
            if (eraser) {
                // The shader samples the original picture at the stroke's own picture coordinates,
                // so erasing shows the untouched pixels underneath, both on screen and in render.
                stroke.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            } else {
                stroke.paint.setColor(paintColor);
            }
            float[] point = toPicture(e);
            stroke.path.moveTo(point[0], point[1]);
            // The stroke joins items at once, so undo and the Back check see it even before it
            // moves.
            items.add(stroke);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float[] point = toPicture(e2);
            // Each move extends the path to the current finger point, mapped into picture pixels.
            stroke.path.lineTo(point[0], point[1]);
            invalidate();
            return true;
        }

        @Override
        public boolean onScale(TouchGestureDetector.ScaleGestureDetectorApi27 detector) {
            float newZoom = Math.max(1, Math.min(4, zoom * detector.getScaleFactor()));
            float factor = newZoom / zoom;
            // Keeps the picture point under the focus fixed. Example: width 1000 (centre 500), pan
            // 0, zoom going from 1 to 2, focus x 700: panX = (0 − 700 + 500) × 2 + 700 − 500 =
            // −200, and the point that sat at 700 is still drawn at 700.
            panX = (panX - detector.getFocusX() + getWidth() / 2f) * factor + detector.getFocusX() - getWidth() / 2f;
            panY = (panY - detector.getFocusY() + getHeight() / 2f) * factor + detector.getFocusY() - getHeight() / 2f;
            zoom = newZoom;
            invalidate();
            return true;
        }

        public void undo() {
            if (!items.isEmpty()) {
                items.remove(items.size() - 1);
                invalidate();
            }
        }

        /** The picture with every stroke drawn on it, at the picture's size. */
        public Bitmap render() {
            // Draws on a mutable copy, so the view's bitmap stays the source the eraser shader
            // reads. No matrix is applied, because strokes are already in picture pixels.
            Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(out);
            for (IDoodleItem item : items) {
                item.draw(canvas);
            }
            return out;
        }
    }
}
