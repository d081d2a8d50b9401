package com.aldavik.pixart.features.freestyle.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.InputStream;

/**
 * One photo of the free-style canvas: its drawable, drawn at the entity's centre, scale and angle
 * (radians), with a border while it is the photo picked for the per-photo tools.
 */
public class ImageEntity extends MultiTouchEntity {
    public final Uri mUri;
    public Drawable mDrawable;
    public boolean mDrawImageBorder;
    public int mBorderColor = Color.WHITE;
    public double mInitScaleFactor = 0.5d;
    public boolean mSticker;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageEntity(Uri uri, Resources resources) {
        super(resources);
        this.mUri = uri;
    }

    /**
     * Decodes the photo once (its longer side kept within the display's longer side), and places
     * the image box with its top-left at (x, y). The first load sizes the longer side to
     * mInitScaleFactor of the display's shorter side.
     */
    public void load(Context context, float x, float y, float angle) {
        if (mDrawable == null) {
            mDrawable = new BitmapDrawable(context.getResources(), decode(context));
        }
        mWidth = mDrawable.getIntrinsicWidth();
        mHeight = mDrawable.getIntrinsicHeight();
        float scale = mScaleX;
        if (mFirstLoad) {
            scale = (float) (Math.min(mDisplayWidth, mDisplayHeight) * mInitScaleFactor / Math.max(mWidth, mHeight));
            mFirstLoad = false;
        }
        setPos(x + mWidth / 2f, y + mHeight / 2f, scale, scale, angle);
    }

    /** Places the image again, keeping its angle. */
    public void load(Context context, float x, float y) {
        load(context, x, y, mAngle);
    }

    private Bitmap decode(Context context) {
        int max = Math.max(mDisplayWidth, mDisplayHeight);
        try (InputStream boundsIn = context.getContentResolver().openInputStream(mUri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsIn, null, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream pixelsIn = context.getContentResolver().openInputStream(mUri)) {
                return BitmapFactory.decodeStream(pixelsIn, null, options);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Can not open " + mUri, e);
        }
    }

    /** Whether (x, y) falls inside the rotated image box. */
    public boolean contains(float x, float y) {
        double cos = Math.cos(-mAngle), sin = Math.sin(-mAngle);
        float dx = x - mCenterX, dy = y - mCenterY;
        double lx = dx * cos - dy * sin, ly = dx * sin + dy * cos;
        return Math.abs(lx) <= mWidth / 2f * mScaleX && Math.abs(ly) <= mHeight / 2f * mScaleY;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable == null) {
            return;
        }
        // A tool result (crop, fit...) may change the size; the box follows it.
        if (mDrawable.getIntrinsicWidth() != mWidth || mDrawable.getIntrinsicHeight() != mHeight) {
            mWidth = mDrawable.getIntrinsicWidth();
            mHeight = mDrawable.getIntrinsicHeight();
            setPos(mCenterX, mCenterY, mScaleX, mScaleY, mAngle);
        }
        canvas.save();
        canvas.translate(mCenterX, mCenterY);
        canvas.rotate((float) Math.toDegrees(mAngle));
        canvas.scale(mScaleX, mScaleY);
        mDrawable.setBounds(-mWidth / 2, -mHeight / 2, mWidth - mWidth / 2, mHeight - mHeight / 2);
        mDrawable.draw(canvas);
        if (mDrawImageBorder) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(mBorderColor);
            borderPaint.setStrokeWidth(6f / mScaleX);
            canvas.drawRect(mDrawable.getBounds(), borderPaint);
        }
        canvas.restore();
    }

    @Override
    public void unload() {
        mDrawable = null;
    }
}
