package com.aldavik.pixart.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.crop.AspectRatio;
import com.aldavik.pixart.features.crop.AspectRatioPreviewAdapter;
import com.aldavik.pixart.features.doodle.DoodleActivity;
import com.aldavik.pixart.features.doodle.DoodleParams;
import com.aldavik.pixart.features.puzzle.PuzzleLayout;
import com.aldavik.pixart.features.puzzle.PuzzlePiece;
import com.aldavik.pixart.features.puzzle.PuzzleView;
import com.aldavik.pixart.features.puzzle.adapter.PuzzleAdapter;
import com.aldavik.pixart.features.sticker.TextSticker;
import com.google.gson.Gson;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.models.EditMode;
import common.utils.AdManager;

/** The collage maker, started as the gallery's grid mode starts it: "selectedImages" = JSON list of photo paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CollageDebugTest.DecodingMedia.class)
public class CollageDebugTest {
    /** The host's MediaStore.Images.Media.getBitmap returns a blank 100x100 bitmap; this one decodes the file as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            return BitmapFactory.decodeStream(resolver.openInputStream(uri));
        }
    }


    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private ActivityController<CollageMakerActivity> controller;
    private CollageMakerActivity activity;
    private PuzzleView puzzle;
    private final List<String> paths = new ArrayList<>();

    @After
    public void tearDown() {
        PixArtPremiumActivity.isPremium = false;
    }

    /** n photos 60x40, each one colour with a black 10x10 block at its top-left. */
    private void start(int n, boolean premium) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("PixArtPref", 0).edit().putBoolean("is_premium", premium).commit();
        for (int i = 0; i < n; i++) {
            paths.add(writePhoto("photo" + i + ".png", COLORS[i]));
        }
        Intent intent = new Intent(app, CollageMakerActivity.class).putExtra("selectedImages", new Gson().toJson(paths));
        controller = Robolectric.buildActivity(CollageMakerActivity.class, intent);
        activity = controller.setup().get();
        puzzle = activity.puzzleView;
        idle();
    }

    private String writePhoto(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int x = 0; x < 10; x++) for (int y = 0; y < 10; y++) bitmap.setPixel(x, y, Color.BLACK);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file.getAbsolutePath();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void tool(int position) {
        clickItem(activity.toolsRecycler, position);
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        puzzle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        puzzle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private PuzzlePiece piece(int i) {
        return puzzle.getPuzzlePieces().get(i);
    }

    private Bitmap pieceBitmap(int i) {
        return ((BitmapDrawable) piece(i).drawable).getBitmap();
    }

    private int colorAt(float x, float y) {
        return puzzle.createBitmap().getPixel((int) x, (int) y);
    }

    private int centreColor(int i) {
        return colorAt(piece(i).area.centerX(), piece(i).area.centerY());
    }

    /** Each channel within 60: JPEG, blur and filters move colours a little. */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 60
                && Math.abs(Color.green(expected) - Color.green(actual)) < 60 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }

    private Intent nextActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void debugSave() throws Exception {
        start(2, true);
        Bitmap b = Bitmap.createBitmap(1920, 1920, Bitmap.Config.ARGB_8888);
        try {
            long t0 = System.currentTimeMillis();
            String r = activity.new SaveCollageTask().doInBackground(b, puzzle.createBitmap(), activity.stickerView.createBitmap());
            System.out.println("RESULT " + r + " ms " + (System.currentTimeMillis() - t0));
            click(R.id.btnSave); long t1 = System.currentTimeMillis(); while (nextActivity() == null && System.currentTimeMillis() - t1 < 60000) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); } System.out.println("ASYNC ms " + (System.currentTimeMillis() - t1) + " " + activity.loadingView.getVisibility());
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
