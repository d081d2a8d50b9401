package com.aldavik.pixart.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aldavik.pixart.features.sticker.StickerView;

import org.wysaid.texUtils.TextureRenderer;
import org.wysaid.view.ImageGLSurfaceView;

import app.callbacks.BitmapCallback;

/**
 * The picture being edited, with stickers over it. The plain image (shown while the renderer view
 * is hidden, e.g. to compare) sits centred under the renderer view, which shows it centred with the
 * filter config.
 * The view wraps its height to the picture's aspect ratio.
 */
public class PhotoEditorView extends StickerView {
    private final ImageView imageView;
    private final ImageGLSurfaceView glSurfaceView;
    private Bitmap currentBitmap;

    public PhotoEditorView(Context context) {
        this(context, null);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        glSurfaceView = new ImageGLSurfaceView(context);
        addView(glSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImageSource(Bitmap bitmap) {
        currentBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        glSurfaceView.setImageBitmap(bitmap);
        requestLayout();
    }

    /** The picture without its filter. */
    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public ImageGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    /** Sets the renderer's filter config; "" clears it. */
    public void setFilterEffect(String config) {
        glSurfaceView.setFilterWithConfig(config);
    }

    public void setFilterIntensity(float intensity) {
        glSurfaceView.setFilterIntensity(intensity);
    }

    /** The rendered picture at its own size, without stickers; may be called off the main thread. */
    public void saveAsBitmap(BitmapCallback callback) {
        glSurfaceView.getResultBitmap(callback::onBitmapReady);
    }

    /** Draws the visible stickers onto the picture's own pixels, mapped from the render viewport. */
    public void drawStickersOn(Bitmap picture) {
        TextureRenderer.Viewport vp = glSurfaceView.getRenderViewport();
        Canvas canvas = new Canvas(picture);
        canvas.scale((float) picture.getWidth() / vp.width, (float) picture.getHeight() / vp.height);
        canvas.translate(-vp.x, -vp.y);
        drawStickers(canvas);
    }

    public void requestBitmap(BitmapCallback callback) {
        saveAsBitmap(callback);
    }

    public void captureBitmap(BitmapCallback callback) {
        saveAsBitmap(callback);
    }
}
