/*
 * Keeps an ordered list of stickers drawn over the FrameLayout's children, later entries on top,
 * and one selected sticker, handlingSticker, which is given a border and corner icons. A
 * touch-down checks the selected sticker's icons first, then the stickers from the top down; if
 * nothing is hit, the gesture is refused and the listener hears onStickerTouchOutside. The mode
 * chosen at touch-down or second-finger-down decides what moves do, and each move rebuilds the
 * sticker's matrix from downMatrix, the copy taken when the gesture began, so changes do not pile
 * up event by event. Touch-up fires the icon, click, double-tap or drag-finished callbacks.
 */
package com.aldavik.pixart.features.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer of stickers over the view's children. Drag moves the touched sticker, two fingers scale
 * and rotate it, a tap selects it (a quick second tap is a double tap); the selected sticker shows
 * its border and corner icons, whose events delete, zoom/rotate, flip, edit or centre it.
 * locked stops all sticker touches; constrained keeps each sticker's centre inside the view.
 */
public class StickerView extends FrameLayout {

    /**
     * Every method has an empty default, so a listener overrides only what it needs.
     */
    public interface OnStickerOperationListener {
        default void onStickerAdded(Sticker sticker) {}

        default void onStickerClicked(Sticker sticker) {}

        default void onStickerDeleted(Sticker sticker) {}

        default void onStickerDragFinished(Sticker sticker) {}

        default void onStickerTouchedDown(Sticker sticker) {}

        default void onStickerZoomFinished(Sticker sticker) {}

        default void onStickerFlipped(Sticker sticker) {}

        default void onStickerDoubleTapped(Sticker sticker) {}

        default void onTouchDownForBeauty(float x, float y) {}

        default void onTouchDragForBeauty(float x, float y) {}

        default void onTouchUpForBeauty(float x, float y) {}

        default void onStickerTouchOutside() {}
    }

    /**
     * Placement flags for addStickerImmediately; only the TOP bit is tested, and anything without
     * it is centred.
     */
    public static final int CENTER = 1, TOP = 2;
    /**
     * Gesture modes; mode holds one of these from touch-down until the last finger lifts or
     * another finger lifts.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM_WITH_TWO_FINGER = 2, ICON = 3;
    /**
     * Milliseconds allowed between two touch-ups for the second to count as a double tap.
     */
    private static final long DOUBLE_TAP_TIME = 300;

    public boolean locked;
    public boolean constrained;
    public OnStickerOperationListener onStickerOperationListener;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    /**
     * lastHandlingSticker is the sticker that was selected before the current one through
     * setHandlingSticker.
     */
    private Sticker handlingSticker, lastHandlingSticker;
    private BitmapStickerIcon currentIcon;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix(), moveMatrix = new Matrix();
    private final int touchSlop;
    /**
     * Pivot for zoom and rotate: the selected sticker's centre for one finger, the midpoint of two
     * fingers otherwise.
     */
    private PointF midPoint = new PointF();
    /**
     * downX and downY are the touch-down point; oldDistance and oldRotation are measured at the
     * start of the gesture, and moves compare against them.
     */
    private float downX, downY, oldDistance, oldRotation;
    private int mode = NONE;
    /**
     * Event time of the previous touch-up of any kind; the double-tap test compares against it.
     */
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    /**
     * The given list is copied, so later changes to it do not reach this view.
     */
    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /**
     * Returns the list this view draws from, not a copy.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public Sticker getLastHandlingSticker() {
        return lastHandlingSticker;
    }

    /** Selects a sticker (null: none); the one selected before is kept as the last one. */
    public void setHandlingSticker(Sticker sticker) {
        // Only a non-null selection is kept as the last one, so deselecting with null still
        // remembers the previous sticker.
        if (handlingSticker != null) {
            lastHandlingSticker = handlingSticker;
        }
        handlingSticker = sticker;
        invalidate();
    }

    /** Shows again the last selected sticker, hidden while it was edited. */
    public void showLastHandlingSticker() {
        if (lastHandlingSticker != null && !lastHandlingSticker.isShow) {
            lastHandlingSticker.isShow = true;
            invalidate();
        }
    }

    public void addSticker(final Sticker sticker) {
        // Before layout the width and height are 0, so placement waits for a post until after
        // layout.
        if (isLaidOut()) {
            addStickerImmediately(sticker, CENTER);
        } else {
            post(() -> addStickerImmediately(sticker, CENTER));
        }
    }

    /** Places the sticker (CENTER, or TOP: a quarter down) at half the view's size. */
    public void addStickerImmediately(Sticker sticker, int position) {
        // Example, CENTER: a 1000x800 view and a 200x100 sticker give offsets 400 and 350, which
        // puts the sticker's centre on the view centre (500,400); scale is min(5, 8) = 5, and
        // halving it scales by 2.5 around that centre, to 500x250.
        float width = getWidth(), height = getHeight();
        float offsetX = (width - sticker.getWidth()) / 2f, offsetY = height - sticker.getHeight();
        offsetY = (position & TOP) > 0 ? offsetY / 4f : offsetY / 2f;
        sticker.matrix.postTranslate(offsetX, offsetY);
        float scale = Math.min(width / sticker.getWidth(), height / sticker.getHeight());
        sticker.matrix.postScale(scale / 2, scale / 2, width / 2, height / 2);
        // The new sticker becomes the selection directly, without updating lastHandlingSticker.
        handlingSticker = sticker;
        stickers.add(sticker);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Puts the sticker in the place of the selected one, keeping its position and size. */
    public boolean replace(Sticker sticker) {
        if (handlingSticker == null || sticker == null) {
            return false;
        }
        // Replacing a sticker with itself only redraws. Otherwise the matrix and flip flag are
        // copied across, and handlingSticker has to be in the list for indexOf to find its slot.
        if (sticker != handlingSticker) {
            sticker.matrix.set(handlingSticker.matrix);
            sticker.isFlippedHorizontally = handlingSticker.isFlippedHorizontally;
            stickers.set(stickers.indexOf(handlingSticker), sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    public void removeCurrentSticker() {
        if (handlingSticker != null) {
            Sticker removed = handlingSticker;
            stickers.remove(removed);
            handlingSticker = null;
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDeleted(removed);
            }
            invalidate();
        }
    }

    public void flipCurrentSticker() {
        if (handlingSticker != null) {
            // preScale works in the sticker's own coordinates around its own centre, so it mirrors
            // the sticker in place whatever its current rotation or scale.
            handlingSticker.matrix.preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
            handlingSticker.isFlippedHorizontally = !handlingSticker.isFlippedHorizontally;
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerFlipped(handlingSticker);
            }
            invalidate();
        }
    }

    /** Moves the selected sticker so its centre sits on the view's vertical centre line. */
    public void alignCurrentStickerHorizontally() {
        if (handlingSticker != null) {
            // Only x moves; the vertical position stays.
            handlingSticker.matrix.postTranslate(getWidth() / 2f - handlingSticker.getMappedCenterPoint().x, 0);
            invalidate();
        }
    }

    /** Opens the selected text sticker for editing, as a double tap does. */
    public void editCurrentTextSticker() {
        // Text stickers only; this reuses the double-tap callback, which is what opens editing.
        if (handlingSticker instanceof TextSticker && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
        }
    }

    /**
     * Used while a corner icon is dragged: midPoint was set to the sticker's centre at touch-down.
     * Example: a finger that starts 100 px from the centre at 0 degrees and moves to 200 px at 90
     * degrees doubles the sticker and turns it by 90 degrees.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker != null) {
            zoomAndRotate(distance(midPoint.x, midPoint.y, event.getX(), event.getY()),
                    rotation(midPoint.x, midPoint.y, event.getX(), event.getY()));
        }
    }

    /** Scales and turns the selected sticker from where it was at touch-down, around midPoint. */
    private void zoomAndRotate(float newDistance, float newRotation) {
        moveMatrix.set(downMatrix);
        // oldDistance comes from distance(), which never returns less than 1, so this never
        // divides by zero.
        moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
        moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
        handlingSticker.matrix.set(moveMatrix);
    }

    public void onZoomFinished() {
        if (handlingSticker != null && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerZoomFinished(handlingSticker);
        }
    }

    /** The stickers alone, at the view's size, on a transparent bitmap. */
    public Bitmap createBitmap() {
        // Bitmap.createBitmap rejects a zero size, so an unlaid view still gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Drawn in list order, so later stickers cover earlier ones; hidden stickers are skipped.
     */
    public void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            if (sticker.isShow) {
                sticker.draw(canvas);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawStickers(canvas);
        // The border and icons are left out while locked or while the selected sticker is hidden.
        if (handlingSticker != null && handlingSticker.isShow && !locked) {
            // The corners come back in the order top-left, top-right, bottom-left, bottom-right of
            // the sticker's own box, and icon.position * 2 indexes the same order.
            float[] p = handlingSticker.getMappedBoundPoints();
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
            for (BitmapStickerIcon icon : icons) {
                if (iconApplies(icon)) {
                    icon.draw(canvas, p[icon.position * 2], p[icon.position * 2 + 1]);
                }
            }
        }
    }

    /** The edit icon serves text stickers, the flip icon the others. */
    private boolean iconApplies(BitmapStickerIcon icon) {
        boolean text = handlingSticker instanceof TextSticker;
        // A text sticker gets every icon except FLIP; any other sticker gets every icon except
        // EDIT.
        return !("EDIT".equals(icon.tag) && !text) && !("FLIP".equals(icon.tag) && text);
    }

    private BitmapStickerIcon findCurrentIconTouched(float x, float y) {
        if (handlingSticker == null || !handlingSticker.isShow) {
            return null;
        }
        float[] p = handlingSticker.getMappedBoundPoints();
        for (BitmapStickerIcon icon : icons) {
            if (!iconApplies(icon)) {
                continue;
            }
            // The icon's centre is refreshed from the current corners because the sticker may have
            // moved since the icons were last drawn.
            icon.x = p[icon.position * 2];
            icon.y = p[icon.position * 2 + 1];
            if (icon.isTouched(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findHandlingSticker(float x, float y) {
        // Searched from the end of the list, so the sticker drawn on top wins where stickers
        // overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.isShow && sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The touch is taken from the children only when an icon or a sticker lies under the
            // finger; anywhere else it reaches the children.
            return findCurrentIconTouched(ev.getX(), ev.getY()) != null || findHandlingSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, the sticker logic is skipped and the FrameLayout's own handling answers.
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on touch-down means the rest of this gesture is not delivered to
                // this view.
                if (!onTouchDown(event)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pointers 0 and 1 are used, the first two fingers down, even when the finger that
                // just landed is a third one.
                oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                midPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                // Two-finger zoom starts only when the second finger lands on the selected sticker
                // and not on one of its icons; otherwise the mode is left as it was.
                if (handlingSticker != null && handlingSticker.contains(event.getX(1), event.getY(1))
                        && findCurrentIconTouched(event.getX(1), event.getY(1)) == null) {
                    downMatrix.set(handlingSticker.matrix);
                    mode = ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleCurrentMode(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, and moves of the remaining finger do
                // nothing until a new touch-down.
                if (mode == ZOOM_WITH_TWO_FINGER) {
                    onZoomFinished();
                }
                mode = NONE;
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        // DRAG is the default; it becomes ICON if an icon is hit.
        mode = DRAG;
        downX = event.getX();
        downY = event.getY();
        // With no sticker selected, midPoint keeps its previous value.
        if (handlingSticker != null) {
            midPoint = handlingSticker.getMappedCenterPoint();
        }
        oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
        oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
        currentIcon = findCurrentIconTouched(downX, downY);
        if (currentIcon != null) {
            mode = ICON;
            if (currentIcon.iconEvent != null) {
                currentIcon.iconEvent.onActionDown(this, event);
            }
        } else {
            // A touch off the icons selects the top sticker under the finger, or null when there
            // is none, which deselects; lastHandlingSticker is not updated here.
            handlingSticker = findHandlingSticker(downX, downY);
        }
        if (handlingSticker != null) {
            downMatrix.set(handlingSticker.matrix);
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerTouchedDown(handlingSticker);
            }
        }
        invalidate();
        // Nothing under the finger: the gesture is refused after telling the listener.
        if (currentIcon == null && handlingSticker == null) {
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerTouchOutside();
            }
            return false;
        }
        return true;
    }

    private void onTouchUp(MotionEvent event) {
        long now = event.getEventTime();
        // The icon's up event fires only if the gesture is still in ICON mode and a sticker is
        // still selected.
        if (mode == ICON && currentIcon != null && currentIcon.iconEvent != null && handlingSticker != null) {
            currentIcon.iconEvent.onActionUp(this, event);
        }
        // A click is a DRAG whose finger moved less than touchSlop on both axes. Example with a
        // slop of 16 px: a move of 10 and 5 is a click, and a move of 20 and 0 ends a drag.
        if (mode == DRAG && handlingSticker != null && Math.abs(event.getX() - downX) < touchSlop
                && Math.abs(event.getY() - downY) < touchSlop) {
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerClicked(handlingSticker);
                // A click that comes within DOUBLE_TAP_TIME of the previous touch-up also counts
                // as a double tap, after the click callback.
                if (now - lastClickTime < DOUBLE_TAP_TIME) {
                    onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
                }
            }
        } else if (mode == DRAG && handlingSticker != null && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDragFinished(handlingSticker);
        }
        mode = NONE;
        // Recorded for every touch-up, so the next double-tap test measures from this one whatever
        // kind of gesture it ended.
        lastClickTime = now;
        invalidate();
    }

    private void handleCurrentMode(MotionEvent event) {
        if (mode == DRAG && handlingSticker != null) {
            moveMatrix.set(downMatrix);
            // The offset is measured from the touch-down point and applied to the start matrix, so
            // the sticker follows the finger exactly.
            moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
            handlingSticker.matrix.set(moveMatrix);
            // Only the centre is clamped, so up to half the sticker can still leave the view.
            // Example: a width of 1000 and a centre at x 1050 give dx -50.
            if (constrained) {
                PointF c = handlingSticker.getMappedCenterPoint();
                float dx = c.x < 0 ? -c.x : c.x > getWidth() ? getWidth() - c.x : 0;
                float dy = c.y < 0 ? -c.y : c.y > getHeight() ? getHeight() - c.y : 0;
                handlingSticker.matrix.postTranslate(dx, dy);
            }
        } else if (mode == ZOOM_WITH_TWO_FINGER && handlingSticker != null && event.getPointerCount() > 1) {
            zoomAndRotate(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                    rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
        } else if (mode == ICON && currentIcon != null && currentIcon.iconEvent != null && handlingSticker != null) {
            currentIcon.iconEvent.onActionMove(this, event);
        }
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        // Kept at least 1, so the zoom ratio never divides by zero.
        return (float) Math.max(1, Math.hypot(x1 - x2, y1 - y2));
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // atan2 gives -180 to 180 degrees, so crossing that edge, for example 170 to -170, gives
        // -340, which turns the sticker to the same place as +20.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
