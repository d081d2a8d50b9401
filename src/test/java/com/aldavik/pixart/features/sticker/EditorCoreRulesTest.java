/*
 * Checks StickerView's touch rules on a 200x200 view holding one 40x40 sticker. When locked is
 * set, a touch selects no sticker. When constrained is set, a drag far past the edge moves the
 * sticker, but its centre stops at the view's border.
 */
package com.aldavik.pixart.features.sticker;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Rules the editors rest on: sticker touch limits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCoreRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void touch(StickerView view, int action, float x, float y) {
        // The down time and event time are both 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void stickerView_lockedIgnoresTouches_constrainedKeepsCentreInside() {
        StickerView view = new StickerView(app);
        // Measuring and laying out at 200x200 gives the view a size, so StickerView.CENTER places
        // the sticker with its centre at (100, 100).
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        ColorDrawable red = new ColorDrawable(Color.RED);
        red.setBounds(0, 0, 40, 40);
        // The sticker's size is fixed at 40x40, because a ColorDrawable has no intrinsic size of
        // its own.
        DrawableSticker sticker = new DrawableSticker(red) {
            @Override
            public int getWidth() {
                return 40;
            }

            @Override
            public int getHeight() {
                return 40;
            }
        };
        view.addStickerImmediately(sticker, StickerView.CENTER);
        // The sticker is deselected so the locked touch starts with nothing current.
        view.setHandlingSticker(null);
        view.locked = true;
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        assertNull(view.getCurrentSticker());

        view.locked = false;
        view.constrained = true;
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // An unconstrained drag of 400 px would put the centre at x 500; constrained, it stops at
        // the view's right edge, 200.
        touch(view, MotionEvent.ACTION_MOVE, 500, 100);
        touch(view, MotionEvent.ACTION_UP, 500, 100);
        assertSame(sticker, view.getCurrentSticker());
        assertEquals(200, sticker.getMappedCenterPoint().x, 0.5f);
    }
}
