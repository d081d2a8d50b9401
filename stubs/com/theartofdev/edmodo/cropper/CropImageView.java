// Stand-in for com.theartofdev.edmodo:android-image-cropper's CropImageView (not served by Maven
// Central): a small working crop view with the members the app calls. The picture is shown fitted
// to the view with a crop window (kept in picture pixels) that the user moves (drag inside) and
// resizes (drag a corner); a fixed aspect ratio is kept while resizing. getCroppedImageAsync crops
// the picture to the window and calls the listener on the main thread.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crops on the calling thread and only posts the listener call, where the library crops in a
 * background task; CropResult carries only the bitmap. When the picture or ratio changes, the
 * window becomes the largest centred one of that ratio, with no inset. For example, a 400x300
 * picture at 1:1 gives w = 300 and a window of (50, 0, 350, 300). Touches are mapped into picture
 * pixels through the fit scale. A window side never shrinks below 16 picture pixels.
 */
public class CropImageView extends View {

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private Bitmap bitmap;
    private final RectF cropRect = new RectF();
    private int aspectX, aspectY;
    private OnCropImageCompleteListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int corner = -1; // 0..3 = corner being dragged, 4 = moving, -1 = none
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        resetCropRect();
    }

    public void clearAspectRatio() {
        aspectX = 0;
        aspectY = 0;
        invalidate();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void getCroppedImageAsync() {
        if (bitmap == null) return;
        int left = Math.max(0, Math.round(cropRect.left)), top = Math.max(0, Math.round(cropRect.top));
        int w = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(cropRect.width())));
        int h = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(cropRect.height())));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, w, h);
        post(() -> {
            if (listener != null) listener.onCropImageComplete(this, new CropResult(cropped));
        });
    }

    /** Largest window of the current ratio (the whole picture when free), centred. */
    private void resetCropRect() {
        if (bitmap == null) return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if (w * aspectY > h * aspectX) w = h * aspectX / aspectY;
            else h = w * aspectY / aspectX;
        }
        float l = (bitmap.getWidth() - w) / 2f, t = (bitmap.getHeight() - h) / 2f;
        cropRect.set(l, t, l + w, t + h);
        invalidate();
    }

    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) return;
        float s = scale();
        float dx = (getWidth() - bitmap.getWidth() * s) / 2f, dy = (getHeight() - bitmap.getHeight() * s) / 2f;
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(0, 0, bitmap.getWidth(), cropRect.top, paint);
        canvas.drawRect(0, cropRect.bottom, bitmap.getWidth(), bitmap.getHeight(), paint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, paint);
        canvas.drawRect(cropRect.right, cropRect.top, bitmap.getWidth(), cropRect.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 / s);
        paint.setColor(Color.WHITE);
        canvas.drawRect(cropRect, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) return false;
        float s = scale();
        float x = (event.getX() - (getWidth() - bitmap.getWidth() * s) / 2f) / s;
        float y = (event.getY() - (getHeight() - bitmap.getHeight() * s) / 2f) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float touch = 24 * getResources().getDisplayMetrics().density / s;
                float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                        {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
                corner = cropRect.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(corners[i][0] - x) < touch && Math.abs(corners[i][1] - y) < touch) corner = i;
                }
                lastX = x;
                lastY = y;
                return corner != -1;
            case MotionEvent.ACTION_MOVE:
                if (corner == 4) {
                    float dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, x - lastX));
                    float dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else if (corner >= 0) {
                    resizeCorner(Math.max(0, Math.min(bitmap.getWidth(), x)), Math.max(0, Math.min(bitmap.getHeight(), y)));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                corner = -1;
                return true;
        }
    }

    private void resizeCorner(float x, float y) {
        float min = 16;
        boolean left = corner == 0 || corner == 2, top = corner == 0 || corner == 1;
        float fixedX = left ? cropRect.right : cropRect.left, fixedY = top ? cropRect.bottom : cropRect.top;
        float w = Math.max(min, Math.abs(fixedX - x)), h = Math.max(min, Math.abs(fixedY - y));
        if (aspectX > 0 && aspectY > 0) {
            h = w * aspectY / aspectX;
            float maxH = top ? fixedY : bitmap.getHeight() - fixedY;
            if (h > maxH) {
                h = maxH;
                w = h * aspectX / aspectY;
            }
        }
        cropRect.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY, left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }
}
