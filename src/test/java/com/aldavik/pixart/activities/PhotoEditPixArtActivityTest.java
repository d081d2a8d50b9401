/*
 * Robolectric tests for PhotoEditPixArtActivity, started as the template flow starts it. The
 * intent carries the PNG bytes of a 120x90 blue picture with one red pixel at (5,5). Tools are
 * clicked by their fixed position in the tool list, dialog tools are found by fragment tag, and
 * results are read from the static photoEditorView. Waiting is done by stepping the main looper in
 * small slices. Saves are checked through the next started activity and the decoded file, and the
 * static premium flag is reset after each test.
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.TestSupport;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.adapters.EditingToolsAdapter;
import app.models.EditMode;
import app.utils.ImageBlurHelper;

/** The template flow's last step, started as TemplateEditorActivity starts it: PNG bytes in "frame_bitmap". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditPixArtActivityTest {
    /**
     * Kept so tests can pause and resume the activity to simulate returning from a purchase.
     */
    private ActivityController<PhotoEditPixArtActivity> controller;
    private PhotoEditPixArtActivity activity;

    @After
    public void tearDown() {
        // Static flag: resetting it keeps a simulated purchase from leaking into the next test.
        PixArtPremiumActivity.isPremium = false;
    }

    private void start(boolean premium) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setPremium(premium);
        Bitmap picture = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // One red pixel lets the tests check orientation and that pixels survive loading
        // unchanged.
        picture.setPixel(5, 5, Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded picture has exactly these pixel values.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent intent = new Intent(app, PhotoEditPixArtActivity.class).putExtra("frame_bitmap", png.toByteArray());
        controller = Robolectric.buildActivity(PhotoEditPixArtActivity.class, intent);
        activity = controller.setup().get();
        // The picture loads asynchronously. The test waits for the loading layout to hide, then
        // gives the view a further second to settle.
        waitUntil(() -> activity.loadingLayout.getVisibility() == View.GONE);
        idle(1000);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        waitUntil("", condition);
    }

    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds, each advancing the looper 50 ms and sleeping 5 ms of real time so
        // background threads can progress; the final assertion carries what, so a timeout names
        // the step.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(5);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static Bitmap decode(File file) throws Exception {
        // try-with-resources closes the stream; decodeStream returns null for an undecodable file.
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Positions as these tests use them: 0 crop, 1 adjust, 2 filter, 3 overlay, 4 stickers, 5
     * text, 6 Insta, 7 and 8 splash, 9 mosaic, 10 beauty.
     */
    private void tool(int position) {
        activity.toolsRecyclerView.scrollToPosition(position);
        idle(50);
        ((EditingToolsAdapter.ToolViewHolder) activity.toolsRecyclerView.findViewHolderForAdapterPosition(position)).wrapper.performClick();
        idle(50);
    }

    private Fragment fragment(String tag) {
        // Returns null when no fragment has the tag, including after a dialog has been removed.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void clickRow(RecyclerView list, int position) {
        TestSupport.clickItem(list, position, 50);
    }

    private File savedFile() {
        // Consumes the next started intent. It must be SavedPhotoActivity, with the file in a
        // directory named AllPixArt.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedPhotoActivity.class.getName(), next.getComponent().getClassName());
        File file = new File(next.getStringExtra("saveImagePath"));
        assertEquals("AllPixArt", file.getParentFile().getName());
        return file;
    }

    @Test
    public void opensThePictureSizedToTheView() throws Exception {
        start(false);
        Bitmap shown = PhotoEditPixArtActivity.photoEditorView.getCurrentBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(5, 5));
        assertEquals(Color.BLUE, shown.getPixel(60, 45));
        View view = PhotoEditPixArtActivity.photoEditorView;
        assertEquals(View.VISIBLE, view.getVisibility());
        // The view keeps the picture's aspect ratio, 90/120 = 0.75, within 0.02.
        assertEquals(90f / 120f, (float) view.getHeight() / view.getWidth(), 0.02f);
        assertEquals("Edit", activity.titleText.getText().toString());
    }

    @Test
    public void dialogToolsReplaceThePicture() throws Exception {
        start(false);
        // Each row holds a tool position, the dialog's fragment tag and its save button id;
        // positions 7 and 8 both open SplashDialog.
        Object[][] tools = {{0, "CropDialogFragment", R.id.imgSaveCrop}, {6, "InstaDialog", R.id.imgSaveInsta},
                {7, "SplashDialog", R.id.imgSaveSplash}, {8, "SplashDialog", R.id.imgSaveSplash},
                {9, "MosaicDialog", R.id.imgSavePiece}, {10, "BeautyDialog", R.id.imgSaveBeauty}};
        for (Object[] t : tools) {
            Bitmap before = PhotoEditPixArtActivity.photoEditorView.getCurrentBitmap();
            tool((Integer) t[0]);
            // The dialog fragment and its view are created asynchronously, so the test waits for
            // both.
            waitUntil((String) t[1], () -> fragment((String) t[1]) != null && fragment((String) t[1]).getView() != null);
            if (t[0].equals(0)) {
                clickRow(fragment((String) t[1]).getView().findViewById(R.id.rvRatio), 1); // 1:1
            }
            fragment((String) t[1]).getView().findViewById((Integer) t[2]).performClick();
            // Done only when the bitmap is a new object and the dialog fragment has gone.
            waitUntil(t[1] + " result", () -> PhotoEditPixArtActivity.photoEditorView.getCurrentBitmap() != before && fragment((String) t[1]) == null);
            assertEquals(EditMode.NONE, activity.editMode);
            if (t[0].equals(0)) {
                // A 1:1 crop of 120x90 keeps the shorter side, giving 90x90.
                assertEquals(90, PhotoEditPixArtActivity.photoEditorView.getCurrentBitmap().getWidth()); // 1:1 of 120x90
            }
        }
    }

    @Test
    public void filterAppliesRevertsAndCompares() throws Exception {
        start(false);
        Bitmap original = PhotoEditPixArtActivity.photoEditorView.getCurrentBitmap();
        tool(2);
        waitUntil(() -> activity.filterRecyclerView.getAdapter() != null);
        // One row per entry of ImageBlurHelper.filterConfigs.
        assertEquals(ImageBlurHelper.filterConfigs.length, activity.filterRecyclerView.getAdapter().getItemCount());
        clickRow(activity.filterRecyclerView, 1);
        assertEquals(ImageBlurHelper.filterConfigs[1].filterId, PhotoEditPixArtActivity.photoEditorView.getGLSurfaceView().filterConfig);
        // the filter keeps the filter bar's strength (the overlay bar is not moved in filter mode)
        assertEquals(1f, PhotoEditPixArtActivity.photoEditorView.getGLSurfaceView().filterIntensity, 0f);
        // Progress 40 gives intensity 0.4, so intensity here is progress/100.
        activity.filterSeekBar.setProgress(40);
        assertEquals(0.4f, PhotoEditPixArtActivity.photoEditorView.getGLSurfaceView().filterIntensity, 0.001f);
        View compare = activity.compareFilterView;
        // Holding compare hides the GL layer (alpha 0) to show the original; releasing restores
        // alpha 1.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0f, PhotoEditPixArtActivity.photoEditorView.getGLSurfaceView().getAlpha(), 0f);
        compare.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1f, PhotoEditPixArtActivity.photoEditorView.getGLSurfaceView().getAlpha(), 0f);
        // Closing clears the filter and leaves the very same bitmap object in place.
        activity.findViewById(R.id.imgCloseFilter).performClick();
        assertEquals("", PhotoEditPixArtActivity.photoEditorView.getGLSurfaceView().filterConfig);
        assertSame(original, PhotoEditPixArtActivity.photoEditorView.getCurrentBitmap());

        tool(3);
        waitUntil(() -> activity.overlayRecyclerView.getAdapter() != null);
        clickRow(activity.overlayRecyclerView, 1);
        assertEquals(ImageBlurHelper.overlayConfigs[1].filterId, PhotoEditPixArtActivity.photoEditorView.getGLSurfaceView().filterConfig);
        // An overlay starts at 0.7 intensity, unlike a filter's 1.
        assertEquals(0.7f, PhotoEditPixArtActivity.photoEditorView.getGLSurfaceView().filterIntensity, 0.001f);
        // Saving bakes the overlay into a new bitmap and clears the GL filter.
        activity.findViewById(R.id.imgSaveOverlay).performClick();
        waitUntil(() -> PhotoEditPixArtActivity.photoEditorView.getCurrentBitmap() != original);
        assertEquals("", PhotoEditPixArtActivity.photoEditorView.getGLSurfaceView().filterConfig);
        assertEquals(EditMode.NONE, activity.editMode);

        tool(1);
        assertEquals(EditMode.ADJUST, activity.editMode);
        // Adjust mode shows its own compare view; close returns to no edit mode.
        assertEquals(View.VISIBLE, activity.compareAdjustView.getVisibility());
        activity.findViewById(R.id.imgCloseAdjust).performClick();
        assertEquals(EditMode.NONE, activity.editMode);
    }

    @Test
    public void stickersAndTexts() throws Exception {
        start(false);
        tool(4);
        assertEquals(View.VISIBLE, activity.stickerListLayout.getVisibility());
        // Save is hidden while the sticker panel is open.
        assertEquals(View.GONE, activity.saveButton.getVisibility());
        RecyclerView tabs = activity.findViewById(R.id.recycler_tab_layout);
        // Waits until tab 2 has a bound row; its frame opens page 2, titled "Diadem".
        waitUntil(() -> tabs.findViewHolderForAdapterPosition(2) != null);
        ((PhotoEditPixArtActivity.TabIconAdapter.TabViewHolder) tabs.findViewHolderForAdapterPosition(2)).frame.performClick();
        idle(100);
        assertEquals(View.VISIBLE, activity.stickerMainLayout.getVisibility());
        assertEquals("Diadem", activity.titleText.getText().toString());
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.sticker_viewPager);
        assertEquals(2, pager.getCurrentItem());
        RecyclerView grid = null;
        // Pager children need not be in page order, so the loop picks the grid whose adapter
        // reports page 2.
        for (int i = 0; i < pager.getChildCount() && grid == null; i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(R.id.rv);
            if (((app.adapters.StickerGridAdapter) rv.getAdapter()).page == 2) grid = rv;
        }
        // Adding a sticker closes the pager and shows the opacity bar for the new sticker.
        clickRow(grid, 0);
        assertEquals(1, PhotoEditPixArtActivity.photoEditorView.getStickers().size());
        assertEquals(View.GONE, activity.stickerMainLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.stickerAlphaSeekBar.getVisibility());
        // "Add another" reopens the category list.
        activity.addStickerLayout.performClick();
        assertEquals(View.VISIBLE, activity.stickerListLayout.getVisibility());
        activity.onBackPressed();
        // the category list closes back to "add another"; Save stays hidden while the panel is open
        assertEquals(View.VISIBLE, activity.addStickerLayout.getVisibility());
        assertEquals(View.GONE, activity.saveButton.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.saveButton.getVisibility());

        tool(5);
        // The text tool shows its editor dialog under this tag.
        DialogFragment dialog = (DialogFragment) fragment("TextEditorDialogFragment");
        assertNotNull(dialog);
        ((EditText) dialog.getView().findViewById(R.id.addTextEditText)).setText("Hello");
        dialog.getView().findViewById(R.id.addTextDone).performClick();
        idle(100);
        Sticker text = PhotoEditPixArtActivity.photoEditorView.getStickers().get(1);
        assertEquals("Hello", ((TextSticker) text).addTextProperties.text);
        // The listener is called directly, as a click on the sticker would call it.
        PhotoEditPixArtActivity.photoEditorView.onStickerOperationListener.onStickerClicked(text);
        assertEquals(Color.WHITE, ((TextSticker) text).textColor); // selecting keeps the colour

        // A double tap reopens the editor filled with the current text. Done replaces that text in
        // place, so the count stays 2.
        PhotoEditPixArtActivity.photoEditorView.onStickerOperationListener.onStickerDoubleTapped(text);
        idle(100);
        dialog = (DialogFragment) fragment("TextEditorDialogFragment");
        EditText edit = dialog.getView().findViewById(R.id.addTextEditText);
        assertEquals("Hello", edit.getText().toString());
        edit.setText("Bye");
        dialog.getView().findViewById(R.id.addTextDone).performClick();
        idle(100);
        assertEquals(2, PhotoEditPixArtActivity.photoEditorView.getStickers().size());
        assertEquals("Bye", ((TextSticker) PhotoEditPixArtActivity.photoEditorView.getStickers().get(1)).addTextProperties.text);
    }

    @Test
    public void premiumSavesWithoutWatermark() throws Exception {
        start(true);
        activity.saveButton.performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The premium save keeps the picture's width of 120.
        Bitmap saved = decode(savedFile());
        assertEquals(120, saved.getWidth());
        // (76,66) is a spot that stays blue without a watermark and differs in the rewarded,
        // watermarked save.
        assertEquals(Color.BLUE, saved.getPixel(76, 66));
        assertEquals("pixart_creation", com.aldavik.pixart.PixArtApp.AppAccessor.getAppType());
    }

    @Test
    public void proSheetForAUserNotPremium() throws Exception {
        start(false);
        activity.saveButton.performClick();
        idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Close dismisses the sheet without saving.
        sheet.findViewById(R.id.ivClose).performClick();
        assertFalse(sheet.isShowing());

        activity.saveButton.performClick();
        idle(100);
        // Subscribing opens PixArtPremiumActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubscription).performClick();
        assertEquals(PixArtPremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.saveButton.performClick();
        idle(100);
        // Watching the video lets the save go ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatchVideo).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // rewarded save keeps the watermark (img_watermark, bottom right)
        assertNotEquals(Color.BLUE, decode(savedFile()).getPixel(76, 66));

        // a purchase (the premium screen's one-shot flag) saves once on return
        PixArtPremiumActivity.isPremium = true;
        // Resuming with the flag set saves once and clears the flag.
        controller.pause().resume();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        savedFile();
        assertFalse(PixArtPremiumActivity.isPremium);
        // A second resume with the flag cleared starts nothing.
        controller.pause().resume();
        idle(500);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksToDiscard() throws Exception {
        start(false);
        // Back with no panel open shows the discard dialog; Cancel dismisses it and leaves the
        // activity running.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The toolbar back button shows the same dialog, and Discard finishes the activity.
        activity.findViewById(R.id.ivBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDiscard).performClick();
        assertTrue(activity.isFinishing());
    }
}
