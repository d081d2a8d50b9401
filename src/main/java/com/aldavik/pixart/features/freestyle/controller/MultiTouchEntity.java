/*
 * Holds the state of an item drawn on a canvas and moved, scaled and rotated by touch, while
 * subclasses supply drawing and resource release. setPos turns a center point, two scale factors
 * and an angle into an axis-aligned bounding box plus a 40-unit grab square at its bottom-right
 * corner. getMetrics records the screen size, ordering width and height to match the current
 * orientation. writeToParcel saves the flags, sizes, placement, bounds, grab area, start midpoint
 * and UI mode, and any code reading the parcel back must follow the same order.
 */
package com.aldavik.pixart.features.freestyle.controller;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiTouchEntity implements Parcelable {

    public float mMinX;
    public float mMinY;
    public float mMaxX;
    public float mMaxY;

    public float mGrabAreaX1;
    public float mGrabAreaY1;
    public float mGrabAreaX2;
    public float mGrabAreaY2;

    public float mCenterX;
    public float mCenterY;

    public float mScaleX;
    public float mScaleY;

    public float mAngle;

    public int mWidth;
    public int mHeight;

    public int mDisplayWidth;
    public int mDisplayHeight;

    public Matrix matrix = new Matrix();
    public float[] point = new float[2];

    public boolean mFirstLoad = true;

    public boolean mIsGrabAreaSelected = false;
    public boolean mIsLatestSelected = false;

    public float mStartMidX;
    public float mStartMidY;

    public List<PointF> mappedPoints = new ArrayList<PointF>();

    public int mUIMode = 1;

    public MultiTouchEntity() {}

    public MultiTouchEntity(Resources resources) {
        getMetrics(resources);
    }

    /**
     * In landscape the larger metric becomes the width, otherwise the smaller one does, so a
     * 1080x2400 screen gives 2400x1080 in landscape and 1080x2400 in portrait.
     */
    public void getMetrics(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenWidth, screenHeight;

        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        } else {
            screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        } else {
            screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
        mDisplayWidth = screenWidth;
        mDisplayHeight = screenHeight;
    }

    public int describeContents() {
        return 0;
    }

    public abstract void draw(Canvas canvas);

    public abstract void unload();

    public boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        float[] rect = new float[2];

        // mWidth / 2 is integer division done before scaling, so a width of 101 at scale 2 gives a
        // half-extent of 100, not 101.
        rect[0] = mWidth / 2 * scaleX;
        rect[1] = mHeight / 2 * scaleY;

        mMinX = centerX - rect[0];
        mMinY = centerY - rect[1];
        mMaxX = centerX + rect[0];
        mMaxY = centerY + rect[1];

        // The grab area is the 40x40 square ending at the bottom-right corner, so a max of
        // (300,200) gives x from 260 to 300 and y from 160 to 200.
        mGrabAreaX1 = mMaxX - 40.0F;
        mGrabAreaY1 = mMaxY - 40.0F;
        mGrabAreaX2 = mMaxX;
        mGrabAreaY2 = mMaxY;

        mCenterX = centerX;
        mCenterY = centerY;

        mScaleX = scaleX;
        mScaleY = scaleY;

        mAngle = angle;

        return true;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The three flags go first as one boolean array, and the bounds that follow are written in
        // the order minX, maxX, minY, maxY.
        dest.writeBooleanArray(new boolean[] {mFirstLoad, mIsGrabAreaSelected, mIsLatestSelected});

        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mDisplayWidth);
        dest.writeInt(mDisplayHeight);

        dest.writeFloat(mCenterX);
        dest.writeFloat(mCenterY);
        dest.writeFloat(mScaleX);
        dest.writeFloat(mScaleY);
        dest.writeFloat(mAngle);

        dest.writeFloat(mMinX);
        dest.writeFloat(mMaxX);
        dest.writeFloat(mMinY);
        dest.writeFloat(mMaxY);

        dest.writeFloat(mGrabAreaX1);
        dest.writeFloat(mGrabAreaY1);
        dest.writeFloat(mGrabAreaX2);
        dest.writeFloat(mGrabAreaY2);

        dest.writeFloat(mStartMidX);
        dest.writeFloat(mStartMidY);

        dest.writeInt(mUIMode);
    }
}
