/*
 * Tests the single-photo editor under Robolectric. Each test writes a red-and-blue JPEG with a
 * chosen EXIF orientation and starts the activity with its path. It then drives the tool strip,
 * sticker icons, the text dialog and the save sheet, and checks stickers, view state and the saved
 * file's pixels. Touch events carry times from the field time, which each event moves forward, so
 * a test can decide whether two taps form a double tap. tearDown() clears the static premium flag.
 */
package com.aldavik.pixart.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldavik.pixart.TestSupport;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.sticker.Sticker;
import com.aldavik.pixart.features.sticker.TextSticker;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.adapters.EditingToolsAdapter;
import app.adapters.StickerGridAdapter;
import app.models.EditMode;

/** The single-photo editor, started as the gallery's edit mode starts it: "Single_Image_Select" = a photo path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<EditImageActivity> controller;
    private EditImageActivity a;
    /**
     * Event time in ms. touch() adds 20 and tap() first adds 1000, so separate taps are normally a
     * second apart.
     */
    private long time = 1000;

    @After
    public void tearDown() {
        PixArtPremiumActivity.isPremium = false;
    }

    /** A JPEG: left half red, right half blue, with the given EXIF orientation. */
    private File photo(int w, int h, int orientation) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        // The right half, x from w/2 to w, is painted blue.
        new android.graphics.Canvas(b).drawRect(w / 2f, 0, w, h, p);
        File f = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        ExifInterface exif = new ExifInterface(f.getPath());
        // Orientation 1 is the EXIF value for an upright image.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return f;
    }

    private void start(File f) {
        Intent i = new Intent(app, EditImageActivity.class).putExtra("Single_Image_Select", f.getPath());
        controller = Robolectric.buildActivity(EditImageActivity.class, i).setup();
        a = controller.get();
        // The photo loads off the main thread, so the test polls for the bitmap, then gives the
        // looper 1.5 s for layout.
        waitFor(() -> a.photoEditorView.getCurrentBitmap() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static void waitFor(BooleanSupplier done) {
        // A step of 0 ms runs only tasks already due, sleeping 10 ms a round: about 3 s of real
        // waiting at most.
        TestSupport.waitUntil(300, 0, done);
    }

    private static void idle() {
        // Runs tasks already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickItem(RecyclerView rv, int position) {
        TestSupport.clickItem(rv, position, 0);
    }

    private void tool(EditMode mode) {
        // Tools are found by mode, not position, so reordering the strip does not break the tests.
        EditingToolsAdapter tools = (EditingToolsAdapter) a.toolsRecyclerView.getAdapter();
        for (int i = 0; i < tools.getItemCount(); i++) {
            if (tools.items.get(i).type == mode) {
                clickItem(a.toolsRecyclerView, i);
                return;
            }
        }
        fail(mode + " not in the tool strip");
    }

    private void touch(int action, float x, float y) {
        // A down time of 0 is enough here; each event's time comes from time.
        a.photoEditorView.dispatchTouchEvent(MotionEvent.obtain(0, time += 20, action, x, y, 0));
    }

    private void tap(float x, float y) {
        time += 1000;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Opens the sticker tool, category 1 ("Cheek"), and taps its first sticker. */
    private void pickSticker() {
        tool(EditMode.STICKER);
        RecyclerView tabs = a.findViewById(R.id.recycler_tab_layout);
        clickItem(tabs, 1);
        ViewPager pager = a.findViewById(R.id.sticker_viewPager);
        // The pager keeps several pages as children, so the grid is chosen by its adapter's page
        // matching the current item, and only that one is tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView grid = pager.getChildAt(i).findViewById(R.id.rv);
            if (((StickerGridAdapter) grid.getAdapter()).page == pager.getCurrentItem()) {
                clickItem(grid, 0);
            }
        }
    }

    private TextEditorDialogFragment textDialog() {
        // Idling first lets the dialog's fragment transaction run, so the tag lookup can find it.
        idle();
        return (TextEditorDialogFragment) a.getSupportFragmentManager().findFragmentByTag(TextEditorDialogFragment.TAG);
    }

    private void typeAndDone(TextEditorDialogFragment dialog, String text) {
        dialog.editText.setText(text);
        dialog.getView().findViewById(R.id.addTextDone).performClick();
        idle();
    }

    private Intent savedPhotoIntent() {
        // The save starts 200 ms after the bake, which empties the sticker list when it is done.
        waitFor(() -> a.photoEditorView.getStickers().isEmpty());
        // The 200 ms brings the delayed save task due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Peeking does not remove the intent; the next line takes it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SavedPhotoActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void assertColor(int expected, int actual) {
        // A tighter tolerance of 24 per channel, enough for JPEG.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void open_showsPhotoCappedAndTurnedByExif_andTheToolStrip() throws Exception {
        // The 2000x1000 photo turned 90° becomes 1000x2000 and is scaled by 0.64 to 640x1280. Its
        // red left half becomes the top, so (320, 20) is red and (320, 1260) blue.
        start(photo(2000, 1000, ExifInterface.ORIENTATION_ROTATE_90));
        Bitmap shown = a.photoEditorView.getCurrentBitmap();
        assertEquals(640, shown.getWidth());
        assertEquals(1280, shown.getHeight());
        assertColor(Color.RED, shown.getPixel(320, 20));
        assertColor(Color.BLUE, shown.getPixel(320, 1260));
        assertEquals(View.VISIBLE, a.photoEditorView.getVisibility());
        assertEquals(View.GONE, a.loadingLayout.getVisibility());
        EditingToolsAdapter tools = (EditingToolsAdapter) a.toolsRecyclerView.getAdapter();
        // The strip has 12 tools, from Crop at 0 to Beauty at 11.
        assertEquals(12, tools.getItemCount());
        assertEquals("Crop", tools.items.get(0).label);
        assertEquals("Beauty", tools.items.get(11).label);
    }

    @Test
    public void stickers_pickAlphaIconsAddAnotherAndBack() throws Exception {
        start(photo(400, 300, 1));
        tool(EditMode.STICKER);
        assertEquals(View.VISIBLE, a.stickerListLayout.getVisibility());
        clickItem(a.findViewById(R.id.recycler_tab_layout), 1);
        assertEquals(View.VISIBLE, a.stickerMainLayout.getVisibility());
        assertEquals("Cheek", a.titleText.getText().toString());
        a.onBackPressed();
        assertEquals(View.GONE, a.stickerMainLayout.getVisibility());
        pickSticker();
        assertEquals(1, a.photoEditorView.getStickers().size());
        assertEquals(View.GONE, a.stickerMainLayout.getVisibility());
        assertEquals(View.VISIBLE, a.addStickerButton.getVisibility());
        Sticker s = a.photoEditorView.getStickers().get(0);

        a.stickerAlphaSeekBar.setProgress(100);
        assertEquals(100, s.getAlpha());

        float scale = s.getCurrentScale();
        // Four corner x,y pairs. Here p[6],p[7] is the scale handle, p[2],p[3] the flip icon,
        // p[4],p[5] the centring icon and p[0],p[1] the delete icon.
        float[] p = s.getMappedBoundPoints();
        float cx = s.getMappedCenterPoint().x, cy = s.getMappedCenterPoint().y;
        touch(MotionEvent.ACTION_DOWN, p[6], p[7]);
        // Dragging the corner to 1.5 times its distance from the centre scales the sticker by 1.5,
        // within 0.05.
        touch(MotionEvent.ACTION_MOVE, cx + (p[6] - cx) * 1.5f, cy + (p[7] - cy) * 1.5f);
        touch(MotionEvent.ACTION_UP, cx + (p[6] - cx) * 1.5f, cy + (p[7] - cy) * 1.5f);
        assertEquals(scale * 1.5f, s.getCurrentScale(), 0.05f);

        p = s.getMappedBoundPoints();
        tap(p[2], p[3]);
        assertTrue(s.isFlippedHorizontally);

        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 40, cy);
        touch(MotionEvent.ACTION_UP, cx + 40, cy);
        // A 40 px drag from the centre moves the sticker 40 px.
        assertEquals(cx + 40, s.getMappedCenterPoint().x, 1f);
        p = s.getMappedBoundPoints();
        tap(p[4], p[5]);
        // The centring icon puts the sticker's centre at half the view width.
        assertEquals(a.photoEditorView.getWidth() / 2f, s.getMappedCenterPoint().x, 1f);

        a.addStickerButton.performClick();
        assertEquals(View.VISIBLE, a.stickerListLayout.getVisibility());
        assertEquals(View.GONE, a.addStickerButton.getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, a.stickerListLayout.getVisibility());
        assertEquals(View.VISIBLE, a.addStickerButton.getVisibility());

        p = s.getMappedBoundPoints();
        tap(p[0], p[1]);
        // Deleting the last sticker, then pressing back, returns to mode NONE with save visible.
        assertTrue(a.photoEditorView.getStickers().isEmpty());
        a.onBackPressed();
        assertEquals(EditMode.NONE, a.currentMode);
        assertEquals(View.VISIBLE, a.saveButton.getVisibility());
    }

    @Test
    public void text_doneAddsSticker_editIconAndDoubleTapReopenAndReplace() throws Exception {
        start(photo(400, 300, 1));
        tool(EditMode.TEXT);
        typeAndDone(textDialog(), "Hello");
        TextSticker first = (TextSticker) a.photoEditorView.getStickers().get(0);
        assertEquals("Hello", first.text);

        float[] p = first.getMappedBoundPoints();
        // On a text sticker p[2] is the edit icon. It reopens the dialog with the text and hides
        // the old sticker, and Done replaces it, so the count stays 1.
        tap(p[2], p[3]);
        TextEditorDialogFragment again = textDialog();
        assertEquals("Hello", again.editText.getText().toString());
        assertFalse(first.isShow);
        typeAndDone(again, "World");
        assertEquals(1, a.photoEditorView.getStickers().size());
        TextSticker second = (TextSticker) a.photoEditorView.getStickers().get(0);
        assertEquals("World", second.text);

        float cx = second.getMappedCenterPoint().x, cy = second.getMappedCenterPoint().y;
        tap(cx, cy);
        assertEquals(Color.WHITE, second.textColor); // selecting keeps the colour
        // After the first tap's up at T, this makes the next down T + 120 ms instead of T + 1020,
        // so the two taps form a double tap that reopens the dialog.
        time -= 900;
        tap(cx, cy);
        TextEditorDialogFragment third = textDialog();
        assertEquals("World", third.editText.getText().toString());
        typeAndDone(third, "Again");
        assertEquals("Again", ((TextSticker) a.photoEditorView.getStickers().get(0)).text);
        assertEquals(1, a.photoEditorView.getStickers().size());
    }

    @Test
    public void save_notPremium_proSheetCloseVideoAndSubscribe() throws Exception {
        start(photo(400, 300, 1));
        pickSticker();
        // The top-left pixel of the sticker asset is expected at the saved image's centre (200,
        // 150).
        int stickerColor = BitmapFactory.decodeStream(app.getAssets().open("sticker/cheek/1.png")).getPixel(0, 0);
        View save = a.findViewById(R.id.btnSave);

        save.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.ivClose).performClick();
        assertFalse(sheet.isShowing());

        save.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatchVideo).performClick();
        File file = new File(savedPhotoIntent().getStringExtra("saveImagePath"));
        // The watched-video save lands in an "EditImage" folder at the photo's width of 400. The
        // watermark's centre sits 20 px from the right edge and 16 px from the bottom, plus half
        // the mark's size.
        assertEquals("EditImage", file.getParentFile().getName());
        Bitmap saved = BitmapFactory.decodeStream(new java.io.FileInputStream(file));
        assertEquals(400, saved.getWidth());
        assertColor(stickerColor, saved.getPixel(200, 150));
        Bitmap mark = BitmapFactory.decodeResource(app.getResources(), R.drawable.img_watermark);
        assertColor(mark.getPixel(mark.getWidth() / 2, mark.getHeight() / 2),
                saved.getPixel(400 - 20 - mark.getWidth() / 2, 300 - 16 - mark.getHeight() / 2));
        // Saving bakes the stickers in and empties the sticker list.
        assertTrue(a.photoEditorView.getStickers().isEmpty());

        save.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubscription).performClick();
        assertEquals(PixArtPremiumActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        PixArtPremiumActivity.isPremium = true;
        controller.pause().resume();
        // Resuming with the flag set saves and clears the flag; a later resume without it starts
        // nothing.
        assertTrue(new File(savedPhotoIntent().getStringExtra("saveImagePath")).exists());
        assertFalse(PixArtPremiumActivity.isPremium);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void save_premium_savesWithoutWatermark() throws Exception {
        TestSupport.setPremium(true);
        start(photo(400, 300, 1));
        // Reset so that a null latest dialog means the save showed no sheet.
        ShadowDialog.reset();
        a.findViewById(R.id.btnSave).performClick();
        Bitmap saved = BitmapFactory.decodeStream(new java.io.FileInputStream(savedPhotoIntent().getStringExtra("saveImagePath")));
        assertNull(ShadowDialog.getLatestDialog());
        // Blue near the bottom-right corner, where the watermark would otherwise lie.
        assertColor(Color.BLUE, saved.getPixel(400 - 25, 300 - 20));
    }

    @Test
    public void back_withNoPanel_asksToDiscard() throws Exception {
        start(photo(400, 300, 1));
        // With no panel open, back asks first. Cancel keeps the activity; discard finishes it.
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDiscard).performClick();
        assertTrue(a.isFinishing());
    }
}
