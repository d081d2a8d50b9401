package com.aldavik.pixart.features.sticker;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.aldavik.pixart.PixArtApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

import common.utils.AdManager;

/** Rules the editors rest on: EXIF turning, where saves land, sticker touch limits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCoreRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rotateBitmap_turnsByExifOrientation() {
        Bitmap b = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        b.setPixel(0, 0, Color.RED);
        b.setPixel(1, 0, Color.BLUE);
        assertSame(b, AdManager.rotateBitmap(b, 1));
        Bitmap cw = AdManager.rotateBitmap(b, 6);
        assertEquals(1, cw.getWidth());
        assertEquals(Color.RED, cw.getPixel(0, 0));
        assertEquals(Color.BLUE, AdManager.rotateBitmap(b, 8).getPixel(0, 0));
        assertEquals(Color.BLUE, AdManager.rotateBitmap(b, 3).getPixel(0, 0));
    }

    @Test
    public void saves_goToTheCreationFolderOfTheType_newestNameLast() throws Exception {
        Bitmap b = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        PixArtApp.AppAccessor.setAppType("collage_creation");
        File first = AdManager.saveBitmapToFile(b, app);
        Thread.sleep(5);
        PixArtApp.AppAccessor.setAppType("freestyle_creation");
        File second = AdManager.saveBitmap(b, app);
        assertEquals("PixArt/CollageMaker", first.getParentFile().getParentFile().getName() + "/" + first.getParentFile().getName());
        assertEquals("FreeStyle", second.getParentFile().getName());
        assertTrue(second.getName().compareTo(first.getName()) > 0);
        assertEquals(Color.GREEN, BitmapFactory.decodeStream(new FileInputStream(second)).getPixel(2, 1));
    }

    private static void touch(StickerView view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void stickerView_lockedIgnoresTouches_constrainedKeepsCentreInside() {
        StickerView view = new StickerView(app);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        ColorDrawable red = new ColorDrawable(Color.RED);
        red.setBounds(0, 0, 40, 40);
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
        view.setHandlingSticker(null);
        view.locked = true;
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        assertNull(view.getCurrentSticker());

        view.locked = false;
        view.constrained = true;
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 500, 100);
        touch(view, MotionEvent.ACTION_UP, 500, 100);
        assertSame(sticker, view.getCurrentSticker());
        assertEquals(200, sticker.getMappedCenterPoint().x, 0.5f);
    }
}
