/*
 * Robolectric tests for the photo stitcher, drawn with native graphics so saved and burned-in
 * bitmaps hold real pixels. Each test calls start first, which writes three solid-colour PNGs,
 * passes their paths as JSON and drives the activity either to a laid-out screen or only through
 * resume. The helpers then click views, advance the main looper, read the thumbnails inside
 * picSetLayout and decode the file that the save intent points at. Premium state is set through
 * TestSupport, and the static PixArtPremiumActivity flag is reset after each test, so one test's
 * purchase cannot leak into the next.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.TestSupport;
import com.aldavik.pixart.features.sticker.TextSticker;
import com.aldavik.pixart.views.CarouselPicker;
import com.google.gson.Gson;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The photo stitcher, started as the gallery starts it: "selectedImages" = JSON list of three photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicSewActivityTest {
    private static final int MAGENTA = 0xFFFF00FF; // img_watermark
    private static final int BUBBLE = 0xFFFFF59D; // sticker_background1
    private ActivityController<PicSewActivity> controller;
    private PicSewActivity activity;

    @After
    public void tearDown() {
        PixArtPremiumActivity.isPremium = false;
    }

    /**
     * Photos 0 and 2 are 60x40 and photo 1 is 40x60, in red, green and blue, so every pixel of the
     * strip can be traced back to one photo by its colour. With visible true, setup() attaches and
     * lays out the window and the call waits until the last thumbnail has a drawable, because
     * loading is asynchronous. With visible false the views are never laid out, which the
     * export-failure test relies on.
     */
    private void start(boolean premium, boolean visible) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setPremium(premium);
        List<String> paths = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) { // the second one tall
            paths.add(TestSupport.writePng("photo" + i + ".png", i == 1 ? 40 : 60, i == 1 ? 60 : 40, colors[i]).getAbsolutePath());
        }
        Intent intent = new Intent(app, PicSewActivity.class).putExtra("selectedImages", new Gson().toJson(paths));
        controller = Robolectric.buildActivity(PicSewActivity.class, intent);
        activity = visible ? controller.setup().get() : controller.create().start().resume().get();
        if (visible) {
            waitUntil(() -> thumb(2).getDrawable() != null);
        }
    }

    /**
     * Every wait in this class goes through TestSupport with the same two fixed arguments, so
     * changing them here changes every test's patience.
     */
    private void waitUntil(BooleanSupplier condition) {
        TestSupport.waitUntil(300, 20, condition);
    }

    /**
     * Moves the main looper 400 ms of simulated time forward, running any task posted or delayed
     * within that window, such as panel animations.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Each child of picSetLayout must be a ViewGroup whose first child is the ImageView; any other
     * layout throws ClassCastException here.
     */
    private ImageView thumb(int i) {
        return (ImageView) ((ViewGroup) activity.picSetLayout.getChildAt(i)).getChildAt(0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for an item that is not bound, so this only
     * works after a visible start has laid out the tools list.
     */
    private void clickTool(int position) {
        RecyclerView.ViewHolder holder = activity.toolsRecycler.findViewHolderForAdapterPosition(position);
        holder.itemView.performClick();
        idle();
    }

    /** Selects the first picture and opens the Text panel. */
    private void openTextPanel() {
        thumb(0).performClick();
        clickTool(1);
    }

    /**
     * Compares full ARGB values exactly, so an anti-aliased or blended pixel does not count; it
     * returns false for a bitmap with no pixels.
     */
    private static boolean hasColor(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    /**
     * Checks that the save opened SavedPhotoActivity with type "sew" and a file inside a PicSew
     * folder two levels below DCIM. It then decodes the bytes on disk, so the caller sees what was
     * actually written and not an in-memory bitmap.
     */
    private Bitmap savedPicture(Intent next) throws Exception {
        assertEquals(SavedPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sew", next.getStringExtra("type"));
        File file = new File(next.getStringExtra("saveImagePath"));
        assertEquals("PicSew", file.getParentFile().getName());
        assertEquals("DCIM", file.getParentFile().getParentFile().getParentFile().getName());
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Peeking leaves the intent queued while the condition is polled; getNextStartedActivity then
     * removes it, so a later peek in the same test only sees an activity started afterwards.
     */
    private Intent awaitStarted() throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The pixel in the middle of where the watermark goes: 20px from the right, 16px from the bottom. */
    private static int watermarkPixel(Bitmap saved) {
        // For a 100x200 strip this samples (56, 176). That point lies over the last, blue photo,
        // so it reads blue when no watermark is drawn.
        return saved.getPixel(saved.getWidth() - 20 - 24, saved.getHeight() - 16 - 8);
    }

    @Test
    public void openStacksThePicturesAndTheSpinnerSetsHowMany() throws Exception {
        start(false, true);
        assertEquals(3, activity.picSetLayout.getChildCount());
        assertEquals(Color.BLUE, ((BitmapDrawable) thumb(2).getDrawable()).getBitmap().getPixel(5, 5));
        assertTrue(activity.imageCounter.getText().toString().contains("3 Pic"));

        click(R.id.llPicSpinner);
        // Position 1 of the spinner yields two pictures, so the strip is rebuilt and the test
        // waits again for the new second thumbnail to load.
        activity.photoSpinner.setSelection(1);
        idle();
        waitUntil(() -> thumb(1).getDrawable() != null);
        assertEquals(2, activity.picSetLayout.getChildCount());
        assertEquals("  2 Pic  ", activity.imageCounter.getText().toString());
    }

    @Test
    public void selectingAPictureBordersItsThumbnailAndOpensItForText() throws Exception {
        start(false, true);
        thumb(1).performClick();
        // The selected thumbnail's GradientDrawable gets a solid border colour, while unselected
        // ones report 0, a fully transparent colour.
        assertEquals(0xFFB39DDB, ((GradientDrawable) thumb(1).getBackground()).getColor().getDefaultColor());
        assertEquals(0, ((GradientDrawable) thumb(0).getBackground()).getColor().getDefaultColor());
        Bitmap inEditor = PicSewActivity.photoEditorView.getCurrentBitmap();
        // The editor holds a copy of picture 1, so its centre pixel is that photo's green.
        assertEquals(Color.GREEN, inEditor.getPixel(inEditor.getWidth() / 2, inEditor.getHeight() / 2));

        clickTool(1);
        assertEquals(View.VISIBLE, activity.textLayout.getVisibility());
    }

    @Test
    public void theColourCarouselTintsTheStrip() throws Exception {
        start(false, true);
        clickTool(0);
        assertEquals(View.VISIBLE, activity.borderLayout.getVisibility());

        CarouselPicker carousel = activity.backgroundCarousel;
        carousel.beginFakeDrag();
        // Dragging leftwards by 39% of the carousel's width lands the picker on the red entry,
        // which the strip's ColorDrawable background must then carry.
        carousel.fakeDragBy(-carousel.getWidth() * 0.15f * 2.6f); // two pages and a bit past half
        assertEquals(Color.parseColor("#FF0000"), ((ColorDrawable) activity.picSetLayout.getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.highlightBackground.getVisibility());
        carousel.endFakeDrag();

        click(R.id.imgCloseBorder);
        assertEquals(View.GONE, activity.borderLayout.getVisibility());
    }

    /**
     * The text comes from the editor dialog's EditText and is confirmed with its done button. The
     * wait for exactly one sticker means the photo editor must hold no stickers when this is
     * called.
     */
    private TextSticker addText(String text) {
        click(R.id.lnr_text);
        activity.textEditorDialog.editText.setText(text);
        activity.textEditorDialog.getView().findViewById(R.id.addTextDone).performClick();
        waitUntil(() -> PicSewActivity.photoEditorView.getStickers().size() == 1);
        return (TextSticker) PicSewActivity.photoEditorView.getCurrentSticker();
    }

    /** Every pixel on the bitmap's four edges is the photo's colour: nothing was stretched in beside it. */
    private static void assertNoBand(Bitmap bitmap, int color) {
        // Only the border pixels are checked, because a stretched or padded bitmap would show a
        // different colour at its edges first.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        for (int x = 0; x < w; x++) {
            assertEquals(color, bitmap.getPixel(x, 0));
            assertEquals(color, bitmap.getPixel(x, h - 1));
        }
        for (int y = 0; y < h; y++) {
            assertEquals(color, bitmap.getPixel(0, y));
            assertEquals(color, bitmap.getPixel(w - 1, y));
        }
    }

    /** Adds a bubble over the text, opens Style and burns both in: the 400x400 bubble stays square, the picture and its thumbnail get no band. */
    private void burnInWithABubble(int picture, int color) {
        click(R.id.lnr_bubble);
        // The first bubble adds a second TextSticker whose text is "Sticker", so the wait expects
        // two stickers: the earlier text and the bubble.
        activity.bubbleRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> PicSewActivity.photoEditorView.getStickers().size() == 2);
        assertEquals("Sticker", ((TextSticker) PicSewActivity.photoEditorView.getStickers().get(1)).text);
        click(R.id.lnr_style);
        // Saving the text empties the sticker list and hides the text panel, which shows both
        // stickers were drawn into the bitmap.
        click(R.id.imgSaveText);
        assertTrue(PicSewActivity.photoEditorView.getStickers().isEmpty());
        assertEquals(View.GONE, activity.textLayout.getVisibility());
        Bitmap burned = PicSewActivity.photoEditorView.getCurrentBitmap();
        // The bounds start inverted (left at the width, right at -1) so that the first bubble
        // pixel found sets all four. For example, x from 10 to 50 and y from 5 to 46 give 40
        // against 41, which is within the allowed 1 px.
        int left = burned.getWidth(), top = burned.getHeight(), right = -1, bottom = -1;
        for (int x = 0; x < burned.getWidth(); x++) {
            for (int y = 0; y < burned.getHeight(); y++) {
                if (burned.getPixel(x, y) == BUBBLE) {
                    left = Math.min(left, x); right = Math.max(right, x); top = Math.min(top, y); bottom = Math.max(bottom, y);
                }
            }
        }
        assertEquals(right - left, bottom - top, 1);
        assertNoBand(burned, color);
        // The thumbnail is refreshed asynchronously, so the test waits for the bubble colour to
        // appear before checking its edges.
        waitUntil(() -> hasColor(((BitmapDrawable) thumb(picture).getDrawable()).getBitmap(), BUBBLE));
        assertNoBand(((BitmapDrawable) thumb(picture).getDrawable()).getBitmap(), color);
    }

    @Test
    public void textStickerIsAddedAndStyledAndBurnedInWithoutStretching() throws Exception {
        start(true, true);
        openTextPanel();
        TextSticker sticker = addText("Hello");
        assertEquals("Hello", sticker.text);

        click(R.id.lnr_style);
        assertEquals(View.VISIBLE, activity.alignLayout.getVisibility());
        click(R.id.lnr_right);
        // Alignment is checked as the stored number that the right-alignment button sets.
        assertEquals(3, sticker.addTextProperties.textAlign);
        click(R.id.lnr_bold);
        assertEquals(Typeface.BOLD, sticker.textPaint.getTypeface().getStyle());
        click(R.id.lnr_underline);
        assertTrue(sticker.textPaint.isUnderlineText());
        // Underline must not turn anti-aliasing off; the later Normal click must clear both bold
        // and underline.
        assertTrue(sticker.textPaint.isAntiAlias());
        click(R.id.lnr_normal);
        assertEquals(Typeface.NORMAL, sticker.textPaint.getTypeface().getStyle());
        assertFalse(sticker.textPaint.isUnderlineText());
        burnInWithABubble(0, Color.RED);

        // The second burn-in is on the 40x60 picture, which checks that a portrait photo is not
        // stretched to match the landscape ones.
        thumb(1).performClick(); // the tall picture
        clickTool(1);
        addText("Hola!");
        burnInWithABubble(1, Color.GREEN);
        click(R.id.btnSave);
        Bitmap saved = savedPicture(awaitStarted());
        // Neither the leftmost nor the rightmost pixel of any row may be black, so narrower
        // pictures must fill the strip's full width instead of leaving side bars.
        for (int y = 0; y < saved.getHeight(); y++) {
            assertNotEquals(Color.BLACK, saved.getPixel(0, y));
            assertNotEquals(Color.BLACK, saved.getPixel(saved.getWidth() - 1, y));
        }

        // Changing the count rebuilds the thumbnails, and the wait proves that the rebuilt first
        // one still holds the burned-in bubble pixels.
        activity.photoSpinner.setSelection(1); // a new picture count keeps the burned-in bubble
        idle();
        waitUntil(() -> thumb(0).getDrawable() instanceof BitmapDrawable
                && hasColor(((BitmapDrawable) thumb(0).getDrawable()).getBitmap(), BUBBLE));
    }

    @Test
    public void premiumSavesTheStripWithoutWatermark() throws Exception {
        start(true, true);
        click(R.id.btnSave);
        Bitmap saved = savedPicture(awaitStarted());
        // A premium save leaves the photo visible under the watermark spot, and the top centre
        // stays red from the first photo, which shows the photos are stacked top to bottom in
        // order.
        assertEquals(Color.BLUE, watermarkPixel(saved));
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, 10));
    }

    @Test
    public void notPremiumGetsTheProSheetAndWatchingAVideoSavesWithWatermark() throws Exception {
        start(false, true);
        click(R.id.btnSave);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Choosing the video closes the sheet and saves anyway, but with the magenta watermark
        // image stamped into the corner.
        sheet.findViewById(R.id.btnWatchVideo).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(MAGENTA, watermarkPixel(savedPicture(awaitStarted())));
    }

    @Test
    public void proSheetCloseThenSubscribeAndAfterAPurchaseResumeSavesOnce() throws Exception {
        start(false, true);
        click(R.id.btnSave);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ivClose).performClick();
        idle();
        assertFalse(sheet.isShowing());
        // Closing the sheet must not save, so no activity is queued.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        click(R.id.btnSave);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubscription).performClick();
        assertEquals(PixArtPremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // what the premium screen leaves behind after a purchase
        TestSupport.setPremium(true);
        PixArtPremiumActivity.isPremium = true;
        // After the purchase flags are set, resuming triggers the pending save once and without a
        // watermark. The second resume below must start nothing, so the pending save is cleared
        // after it runs.
        controller.pause().resume();
        assertEquals(Color.BLUE, watermarkPixel(savedPicture(awaitStarted())));
        controller.pause().resume();
        idle();
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void backUnwindsThePanelsThenAsksAndDiscardFinishes() throws Exception {
        start(false, true);
        openTextPanel();
        click(R.id.lnr_style);
        // Back closes panels one level at a time (style, then text, then the editor) before it
        // reaches the exit dialog.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.alignLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.textLayout.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.textLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.headerLayout.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.photoEditorLayout.getVisibility());

        click(R.id.ivBack);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel only dismisses the dialog, while Discard in the second dialog finishes the
        // activity.
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        click(R.id.ivBack);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDiscard).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textToolWithoutAPictureIsRefusedAndBackStillAsks() throws Exception {
        start(false, true);
        // Tool 1 needs a selected picture; without one it shows a toast, leaves the text panel
        // closed, and back still asks before leaving.
        clickTool(1);
        assertEquals(activity.getString(R.string.select_one_photo), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.textLayout.getVisibility());
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exportOfAStripNotLaidOutShowsAnErrorAndFreesTheScreen() throws Exception {
        // A premium start skips the pro sheet, and without layout the strip cannot be exported.
        // The save must then show the error toast, hide the loader again and start nothing.
        start(true, false);
        click(R.id.btnSave);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.loaderLayout.getVisibility());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
