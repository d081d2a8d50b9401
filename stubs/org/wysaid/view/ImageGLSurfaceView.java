// Stand-in for org.wysaid's GL image view (see CGENativeLibrary). Plain: it shows the bitmap it is
// given, fitted in the view, and returns that bitmap; the filter config and intensities are kept
// but not rendered. The result callback is called exactly once, at once, with a copy of the bitmap.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.wysaid.texUtils.TextureRenderer;

import java.util.HashMap;
import java.util.Map;

public class ImageGLSurfaceView extends View {

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    public Bitmap imageBitmap;
    public String filterConfig = "";
    public float filterIntensity = 1.0f;
    public final Map<Integer, Float> indexIntensities = new HashMap<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImageGLSurfaceView(Context context) {
        super(context);
    }

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        invalidate();
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config == null ? "" : config;
        indexIntensities.clear();
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public void setFilterIntensityForIndex(float intensity, int index, boolean shouldProcess) {
        indexIntensities.put(index, intensity);
    }

    /** The image fitted (centred) in the view; the image's own size while the view has none. */
    public TextureRenderer.Viewport getRenderViewport() {
        if (imageBitmap == null) {
            return new TextureRenderer.Viewport(0, 0, getWidth(), getHeight());
        }
        int iw = imageBitmap.getWidth(), ih = imageBitmap.getHeight();
        if (getWidth() <= 0 || getHeight() <= 0) {
            return new TextureRenderer.Viewport(0, 0, iw, ih);
        }
        float scale = Math.min((float) getWidth() / iw, (float) getHeight() / ih);
        int w = Math.max(1, Math.round(iw * scale)), h = Math.max(1, Math.round(ih * scale));
        return new TextureRenderer.Viewport((getWidth() - w) / 2, (getHeight() - h) / 2, w, h);
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(imageBitmap == null ? null : imageBitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    /** Fills the size it is given exactly and asks for nothing more, so a wrapping parent follows its other children. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageBitmap != null) {
            TextureRenderer.Viewport vp = getRenderViewport();
            canvas.drawBitmap(imageBitmap, null, new Rect(vp.x, vp.y, vp.x + vp.width, vp.y + vp.height), paint);
        }
    }
}
