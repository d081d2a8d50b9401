/*
 * Holds one PuzzlePiece per added photo and copies the layout's areas into the pieces by index
 * whenever the size, padding, layout or piece list changes. Drawing clips each piece to its
 * rounded area and centre-crops its drawable there, then adds the lines, the selection frame and
 * the handle bars. Touch looks only at where a finger goes down and where it comes up. Two
 * different pieces swap photos with a fade; otherwise the piece under the finger is selected or
 * the selection is cleared, and the matching listener is told.
 */
package com.aldavik.pixart.features.puzzle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldavik.pixart.features.crop.AspectRatio;
import com.aldavik.pixart.features.sticker.Sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage: one piece per photo, each filling an area of the current PuzzleLayout with its
 * photo centre-cropped and its corners rounded by the piece radian. The padding between the areas
 * shows the view's own background (mode 0 colour, 1 drawable or gradient, 2 bitmap). A tap
 * selects or unselects a piece; dragging one piece onto another swaps their photos.
 */
public class PuzzleView extends View {
    /**
     * Only gates the selection frame and handle bars in onDraw; selecting by touch works either
     * way.
     */
    public boolean locked = true;
    public PuzzleLayout puzzleLayout;
    private final List<PuzzlePiece> puzzlePieces = new ArrayList<>();
    // No sticker is ever added here; the collage's stickers live on the StickerView above it.
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * downPiece is the piece under the last finger down, and swappedPiece is the target of the
     * last swap; both fade while swapAlpha is below 1.
     */
    private PuzzlePiece handlingPiece, previousHandlingPiece, downPiece, swappedPiece;
    private float piecePadding, pieceRadian;
    private AspectRatio aspectRatio;
    private int backgroundResourceMode;
    private boolean touchEnable = true, needDrawLine, needDrawOuterLine;
    private int animateDuration = 300;
    /**
     * Runs from 0 to 1 during a swap animation and otherwise stays at 1, which draws the pieces
     * fully opaque.
     */
    private float swapAlpha = 1f;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnPieceSelectedListener onPieceSelectedListener;
    private OnPieceUnSelectedListener onPieceUnSelectedListener;

    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece puzzlePiece);
    }

    public interface OnPieceUnSelectedListener {
        void onPieceUnSelected();
    }

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        selectedPaint.setStyle(Paint.Style.STROKE);
        handleBarPaint.setStrokeCap(Paint.Cap.ROUND);
        emptyPaint.setColor(Color.LTGRAY);
        setLineSize(4);
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        puzzleLayout = layout;
        relayout();
    }

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    /** Switches to another layout; the pieces keep their photos and their order. */
    public void updateLayout(PuzzleLayout layout) {
        // Areas go to pieces by list index, so piece i takes cell i of the new layout.
        setPuzzleLayout(layout);
    }

    public void addPiece(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setAntiAlias(true);
        drawable.setFilterBitmap(true);
        puzzlePieces.add(new PuzzlePiece(drawable));
        // Each new piece gets the next cell. A piece beyond the layout's cell count keeps an empty
        // area and draws nothing visible.
        relayout();
    }

    /** Puts the bitmap into the selected piece; nothing happens without a bitmap or a selection. */
    public void replace(Bitmap bitmap, String path) {
        if (bitmap == null || handlingPiece == null) {
            return;
        }
        handlingPiece.setDrawable(new BitmapDrawable(getResources(), bitmap));
        invalidate();
    }

    public void clearPieces() {
        puzzlePieces.clear();
        handlingPiece = null;
        previousHandlingPiece = null;
        invalidate();
    }

    public List<PuzzlePiece> getPuzzlePieces() {
        return puzzlePieces;
    }

    public PuzzlePiece getHandlingPiece() {
        return handlingPiece;
    }

    public void setHandlingPiece(PuzzlePiece piece) {
        handlingPiece = piece;
    }

    public void setPreviousHandlingPiece(PuzzlePiece piece) {
        previousHandlingPiece = piece;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setHandlingSticker(Sticker sticker) {
        invalidate();
    }

    public void setPiecePadding(float padding) {
        // Padding changes the areas, so a relayout is needed; the radian only affects drawing, so
        // an invalidate is enough for it.
        piecePadding = padding;
        relayout();
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    public void setPieceRadian(float radian) {
        pieceRadian = radian;
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
        relayout();
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public int getBackgroundResourceMode() {
        return backgroundResourceMode;
    }

    public void setBackgroundResourceMode(int mode) {
        backgroundResourceMode = mode;
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    public void setNeedDrawLine(boolean need) {
        needDrawLine = need;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean need) {
        needDrawOuterLine = need;
        invalidate();
    }

    public void setLineSize(int size) {
        linePaint.setStrokeWidth(size);
        selectedPaint.setStrokeWidth(size);
        handleBarPaint.setStrokeWidth(size * 2);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setSelectedLineColor(int color) {
        selectedPaint.setColor(color);
    }

    public void setHandleBarColor(int color) {
        handleBarPaint.setColor(color);
    }

    public void setAnimateDuration(int duration) {
        animateDuration = duration;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        onPieceSelectedListener = listener;
    }

    public void setOnPieceUnSelectedListener(OnPieceUnSelectedListener listener) {
        onPieceUnSelectedListener = listener;
    }

    /** The collage as it shows, background included and without the selection marks. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        PuzzlePiece selected = handlingPiece;
        // Clearing the selection for this one draw call hides the frame and the handle bars.
        // draw() also paints the view's background, which onDraw alone would not. The view needs a
        // non-zero size, because Bitmap.createBitmap rejects a zero width or height.
        handlingPiece = null;
        draw(new Canvas(bitmap));
        handlingPiece = selected;
        return bitmap;
    }

    private void relayout() {
        // Before the first layout the width is 0 and nothing is placed; onSizeChanged calls back
        // here once the size is known.
        if (puzzleLayout != null && getWidth() > 0) {
            puzzleLayout.layout(getWidth(), getHeight(), piecePadding);
            // Pieces and areas pair by index up to the shorter of the two lists; any extra pieces
            // keep their old areas.
            for (int i = 0; i < puzzlePieces.size() && i < puzzleLayout.areas.size(); i++) {
                puzzlePieces.get(i).area.set(puzzleLayout.areas.get(i));
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (puzzleLayout == null) {
            return;
        }
        // A preview with no photos (the layout list) still shows the cells.
        if (puzzlePieces.isEmpty()) {
            // The areas are computed from the current size on each such draw, so a preview shows
            // its cells without any pieces.
            puzzleLayout.layout(getWidth(), getHeight(), piecePadding);
            for (RectF area : puzzleLayout.areas) {
                canvas.drawRoundRect(area, pieceRadian, pieceRadian, emptyPaint);
            }
        }
        for (PuzzlePiece piece : puzzlePieces) {
            RectF area = piece.area;
            path.reset();
            path.addRoundRect(area, pieceRadian, pieceRadian, Path.Direction.CW);
            canvas.save();
            // Clipping to the rounded path both rounds the corners and cuts off the overflow of
            // the centre-crop.
            canvas.clipPath(path);
            Drawable drawable = piece.drawable;
            // A missing or sizeless drawable shows as a grey block, which also avoids dividing by
            // a zero width.
            if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
                canvas.drawRect(area, emptyPaint);
            } else {
                // centre-crop: scale until the photo covers the area, centred on it
                float scale = Math.max(area.width() / drawable.getIntrinsicWidth(), area.height() / drawable.getIntrinsicHeight());
                // Example: a 300 by 200 area and a 600 by 600 photo give a scale of max(0.5, 0.33)
                // = 0.5, so the photo is drawn 300 by 300 and 50 px above and below are clipped.
                float w = drawable.getIntrinsicWidth() * scale, h = drawable.getIntrinsicHeight() * scale;
                drawable.setBounds(Math.round(area.centerX() - w / 2), Math.round(area.centerY() - h / 2), Math.round(area.centerX() + w / 2), Math.round(area.centerY() + h / 2));
                // During a swap, both the piece the finger went down on and the one it came up on
                // are drawn through a layer at swapAlpha, fading in from transparent.
                boolean fading = swapAlpha < 1f && (piece == downPiece || piece == swappedPiece);
                if (fading) {
                    canvas.saveLayerAlpha(area, (int) (swapAlpha * 255));
                }
                drawable.draw(canvas);
                if (fading) {
                    canvas.restore();
                }
            }
            canvas.restore();
            // Lines are stroked after the restore, so the clip does not cut the stroke.
            if (needDrawLine) {
                canvas.drawPath(path, linePaint);
            }
        }
        if (needDrawOuterLine) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), linePaint);
        }
        if (handlingPiece != null && locked) {
            RectF area = handlingPiece.area;
            canvas.drawRoundRect(area, pieceRadian, pieceRadian, selectedPaint);
            // Each handle bar is a quarter of the area's shorter side long: a 300 by 200 area
            // gives a bar value of 25 and 50 px bars at the middle of each edge.
            float bar = Math.min(area.width(), area.height()) / 8;
            canvas.drawLine(area.centerX() - bar, area.top, area.centerX() + bar, area.top, handleBarPaint);
            canvas.drawLine(area.centerX() - bar, area.bottom, area.centerX() + bar, area.bottom, handleBarPaint);
            canvas.drawLine(area.left, area.centerY() - bar, area.left, area.centerY() + bar, handleBarPaint);
            canvas.drawLine(area.right, area.centerY() - bar, area.right, area.centerY() + bar, handleBarPaint);
        }
    }

    private PuzzlePiece pieceAt(float x, float y) {
        // The first piece in list order whose area holds the point wins; the gaps between areas
        // hit nothing.
        for (PuzzlePiece piece : puzzlePieces) {
            if (piece.area.contains(x, y)) {
                return piece;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return super.onTouchEvent(event);
        }
        // getAction() is unmasked here, so only a first-finger down and a last-finger up match;
        // moves are ignored, and only the two end points decide the outcome.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPiece = pieceAt(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            PuzzlePiece upPiece = pieceAt(event.getX(), event.getY());
            // A down and an up on different pieces swap their photos and leave the selection
            // unchanged.
            if (downPiece != null && upPiece != null && upPiece != downPiece) {
                swap(downPiece, upPiece);
            } else if (upPiece != null && upPiece != handlingPiece) {
                previousHandlingPiece = handlingPiece;
                handlingPiece = upPiece;
                if (onPieceSelectedListener != null) {
                    onPieceSelectedListener.onPieceSelected(upPiece);
                }
            } else if (handlingPiece != null) {
                previousHandlingPiece = handlingPiece;
                handlingPiece = null;
                if (onPieceUnSelectedListener != null) {
                    onPieceUnSelectedListener.onPieceUnSelected();
                }
            }
            invalidate();
        }
        return true;
    }

    /** The two photos change places and fade in over the animate duration. */
    private void swap(PuzzlePiece from, PuzzlePiece to) {
        // Only the drawables trade places; both pieces keep their areas.
        Drawable drawable = from.drawable;
        from.setDrawable(to.drawable);
        to.setDrawable(drawable);
        swappedPiece = to;
        // swapAlpha starts at 0 and ends at 1, and reaching 1 stops the fade in onDraw.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animateDuration);
        animator.addUpdateListener(animation -> {
            swapAlpha = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }
}
