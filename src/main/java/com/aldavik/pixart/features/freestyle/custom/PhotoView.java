/*
 * Keeps the canvas photos in a list whose order is the drawing order, with the last one on top. A
 * finger going down picks the topmost photo under it and moves it to the end of the list. Later
 * move events shift, scale and rotate that photo through setPos, using the last focus point and
 * the values captured when a second finger landed. A GestureDetector sees every event before the
 * drag code and reports double taps to the listener.
 */
package com.aldavik.pixart.features.freestyle.custom;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.aldavik.pixart.features.freestyle.controller.ImageEntity;
import com.aldavik.pixart.features.freestyle.controller.MultiTouchEntity;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Canvas of the free-style photos. One finger drags the touched photo (brought to the front), two
 * fingers scale and rotate it; a double tap marks it (border) and reports it to the listener.
 */
public class PhotoView extends View {
    /**
     * Every entry must be an ImageEntity, because the hit test and the double-tap handler cast
     * each one.
     */
    public ArrayList<MultiTouchEntity> mImages = new ArrayList<>();
    private OnDoubleClickListener listener;
    private ImageEntity active;
    /**
     * Gesture state kept between events: the last focus point, and the values captured when a
     * second finger lands (finger distance, finger angle in radians from atan2, and the photo's
     * scale and angle).
     */
    private float lastX, lastY, startDistance, startRotation, startScale, startAngle;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap on empty canvas leaves the borders and the listener untouched.
                ImageEntity hit = entityAt(e.getX(), e.getY());
                if (hit != null) {
                    for (MultiTouchEntity entity : mImages) {
                        ((ImageEntity) entity).mDrawImageBorder = entity == hit;
                    }
                    invalidate();
                    if (listener != null) {
                        listener.selectEntity(PhotoView.this, hit);
                    }
                }
                return true;
            }
        });
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.listener = listener;
    }

    public void setImageEntities(ArrayList<MultiTouchEntity> entities) {
        // The view keeps its own copy, so later changes to the passed list do not show here;
        // getImageEntities hands out that live copy.
        mImages = new ArrayList<>(entities);
        invalidate();
    }

    public ArrayList<MultiTouchEntity> getImageEntities() {
        return mImages;
    }

    public void clearAllImageEntities() {
        for (MultiTouchEntity entity : mImages) {
            entity.unload();
        }
        mImages.clear();
        invalidate();
    }

    public void setPhotoBackground(Uri uri) {
        // The picture is decoded at full size; if opening or decoding throws, the trace is printed
        // and the old background stays.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(in)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ImageEntity entityAt(float x, float y) {
        // Scans from the end so that, where photos overlap, the one drawn on top wins.
        for (int i = mImages.size() - 1; i >= 0; i--) {
            ImageEntity entity = (ImageEntity) mImages.get(i);
            if (entity.contains(x, y)) {
                return entity;
            }
        }
        return null;
    }

    /** Photos placed before the view had its size, or at another size, keep their place relative to the centre. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (MultiTouchEntity e : mImages) {
            // On the first layout the old size is 0 by 0, so a 1080 by 1920 view shifts every
            // photo by (540, 960).
            e.setPos(e.mCenterX + (w - oldw) / 2f, e.mCenterY + (h - oldh) / 2f, e.mScaleX, e.mScaleY, e.mAngle);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (MultiTouchEntity entity : mImages) {
            entity.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed first and its result is ignored, so it still sees double taps while
        // the switch below handles the same events.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                active = entityAt(event.getX(), event.getY());
                if (active != null) {
                    // Moving the photo to the end draws it last and makes entityAt find it first
                    // next time.
                    mImages.remove(active);
                    mImages.add(active);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the moment the second finger lands starts a pinch. The focus is reset to
                // the finger midpoint so the first pinch move does not jump.
                if (active != null && event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startRotation = rotation(event);
                    startScale = active.mScaleX;
                    startAngle = active.mAngle;
                    lastX = (event.getX(0) + event.getX(1)) / 2;
                    lastY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active == null) {
                    break;
                }
                float x = event.getX(), y = event.getY(), scale = active.mScaleX, angle = active.mAngle;
                // startDistance is 0 after a finger lifts, which turns pinching off and avoids
                // dividing by zero. Example: a start scale of 0.5 at 200 px apart and a current
                // distance of 300 px give 0.5 * 300 / 200 = 0.75 on both axes.
                if (event.getPointerCount() >= 2 && startDistance > 0) {
                    x = (event.getX(0) + event.getX(1)) / 2;
                    y = (event.getY(0) + event.getY(1)) / 2;
                    scale = startScale * distance(event) / startDistance;
                    angle = startAngle + rotation(event) - startRotation;
                }
                // The photo moves by the change in the focus point, so it keeps its offset from
                // where it was grabbed.
                active.setPos(active.mCenterX + x - lastX, active.mCenterY + y - lastY, scale, scale, angle);
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                startDistance = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = null;
                break;
        }
        return true;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float rotation(MotionEvent e) {
        return (float) Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0));
    }
}
