/*
 * Robolectric tests that drive FreeStyleActivity through its real views. Each test first calls
 * start, which writes three solid-colour PNGs and passes their paths as a JSON list, as the
 * gallery does. The tests then click tool rows, dispatch synthetic single- and multi-finger
 * touches and press dialog buttons. They check the activity's fields, the PhotoView's entity list
 * and pixels rendered in native graphics mode. The helpers share the controller, the activity and
 * one event clock, and the static premium flag is reset after every test.
 */
package com.aldavik.pixart.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldavik.pixart.TestSupport;
import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.features.doodle.DoodleActivity;
import com.aldavik.pixart.features.freestyle.controller.ImageEntity;
import com.aldavik.pixart.features.freestyle.custom.PhotoView;
import com.aldavik.pixart.features.sticker.DrawableSticker;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.models.EditMode;

/** The free-style collage, started as the gallery starts it: "selectedImages" = JSON list of three photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeStyleActivityTest {
    /**
     * Pixel value found at the watermark spot of a non-premium save; a premium save must show a
     * different value there.
     */
    private static final int MAGENTA = 0xFFFF00FF; // img_watermark
    /**
     * Colour of generated photo i, so photo 0 is red, 1 green and 2 blue; the blue one is last in
     * mImages and drawn on top.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private ActivityController<FreeStyleActivity> controller;
    private FreeStyleActivity activity;
    /**
     * Event time for synthetic touches, starting after the fixed down time of 1000; touch adds 60
     * ms per event so times strictly increase, e.g. a double tap uses 1060, 1120, 1180 and 1240.
     */
    private long time = 1000;

    @After
    public void tearDown() {
        // Static flag: a test that sets it to simulate a purchase would otherwise leak premium
        // state into the next test.
        PixArtPremiumActivity.isPremium = false;
    }

    /**
     * Photo i is (80 + 20*i) x 60, giving widths 80, 100 and 120, so the photos are
     * distinguishable by size as well as colour. setup runs the activity to the resumed state, and
     * the final idle lets posted loading work finish before any assertion.
     */
    private void start(boolean premium) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setPremium(premium);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            paths.add(TestSupport.writePng("photo" + i + ".png", 80 + 20 * i, 60, COLORS[i]).getAbsolutePath());
        }
        Intent intent = new Intent(app, FreeStyleActivity.class).putExtra("selectedImages", new Gson().toJson(paths));
        controller = Robolectric.buildActivity(FreeStyleActivity.class, intent);
        activity = controller.setup().get();
        idle();
    }

    private void idle() {
        // Advances the main looper's clock by 400 ms and runs every posted or delayed task due in
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void waitUntil(BooleanSupplier condition) {
        // Used where results arrive off the main thread, such as adapters, blurred backgrounds and
        // saved files; the two numbers are passed unchanged to TestSupport.waitUntil.
        TestSupport.waitUntil(300, 20, condition);
    }

    private void clickTool(EditMode mode) {
        // Clicks the first tool whose type matches. If the tool list lacks the mode, the test
        // fails with the mode's name as its message.
        for (int i = 0; i < activity.toolAdapter.items.size(); i++) {
            if (activity.toolAdapter.items.get(i).type == mode) {
                click(activity.toolsRecycler, i);
                return;
            }
        }
        fail(mode.name());
    }

    /** Clicks the row at a position of a list, as a finger would. */
    private void click(RecyclerView list, int position) {
        // Scrolling first makes the row bound; findViewHolderForAdapterPosition returns null for
        // rows that are not laid out, and the idle lets the layout pass run.
        list.scrollToPosition(position);
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Rows that contain a wrapTool view are clicked through it; rows of other lists, such as
        // colours or ratios, are clicked directly.
        View wrap = row.findViewById(R.id.wrapTool);
        (wrap != null ? wrap : row).performClick();
        idle();
    }

    private void touch(View view, int action, float... xy) {
        // xy holds x,y pairs, one per pointer, so pointer i sits at (xy[2i], xy[2i+1]) with
        // pointer id i; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 60;
        // The remaining arguments are meta state 0, button state 0, precision 1 by 1 and zero
        // device id, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(1000, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void doubleTap(View view, float x, float y) {
        // Two down/up pairs at the same point, 60 ms apart in event time, followed by an idle so
        // any delayed gesture handling runs.
        for (int i = 0; i < 2; i++) {
            touch(view, MotionEvent.ACTION_DOWN, x, y);
            touch(view, MotionEvent.ACTION_UP, x, y);
        }
        idle();
    }

    private ImageEntity selectTopPhoto() {
        // Index 2 is the last entity, the one drawn on top. The caller gets it back so it can
        // watch its drawable being replaced.
        ImageEntity top = (ImageEntity) activity.photoView.mImages.get(2);
        doubleTap(activity.photoView, top.mCenterX, top.mCenterY);
        return top;
    }

    private static Bitmap bitmapOf(Object drawable) {
        // Assumes a BitmapDrawable; any other drawable type throws ClassCastException.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    private static Bitmap render(View view) {
        // Requires a laid-out view, since createBitmap throws on zero width or height. Native
        // graphics mode makes the drawn pixels real.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void openPlacesEachPhotoAndTouchMovesScalesRotatesAndSelectsOne() throws Exception {
        start(false);
        PhotoView view = activity.photoView;
        assertEquals(3, view.mImages.size());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        ImageEntity top = (ImageEntity) view.mImages.get(2);
        // Fanned around the canvas centre, each a further pi/20, the blue photo drawn on top.
        assertEquals(view.getWidth() / 2f, top.mCenterX, 1);
        assertEquals(view.getHeight() / 2f, top.mCenterY, 1);
        // Photo i is turned i*pi/20, so photo 2 is at 2*pi/20 = pi/10.
        assertEquals(Math.PI / 10, top.mAngle, 1e-6);
        assertEquals(Color.BLUE, render(view).getPixel(view.getWidth() / 2, view.getHeight() / 2));

        // A double tap on it picks it for the photo tools.
        doubleTap(view, top.mCenterX, top.mCenterY);
        assertSame(top, activity.selectedEntity);
        assertTrue(top.mDrawImageBorder);
        assertFalse(((ImageEntity) view.mImages.get(1)).mDrawImageBorder);
        // The picked photo is also loaded into the static selectedPhotoEditorView, whose pixel
        // (5,5) is blue.
        assertEquals(Color.BLUE, FreeStyleActivity.selectedPhotoEditorView.getCurrentBitmap().getPixel(5, 5));

        // Values captured before the drag. A single finger moved by (30,20) must move the centre
        // by exactly that much.
        float x = top.mCenterX, y = top.mCenterY, scale = top.mScaleX;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        assertEquals(x + 30, top.mCenterX, 0.5);
        assertEquals(y + 20, top.mCenterY, 0.5);
        // Second finger 40 px to the right, then spread to 80 px at a right angle: twice the size, +90 degrees.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 30, y + 20, x + 70, y + 20);
        // The second pointer goes from (x+70, y+20) to (x+30, y+100), so its offset from the first
        // finger changes from (40,0) to (0,80): length 80/40 = 2 and direction 0 to 90 degrees.
        touch(view, MotionEvent.ACTION_MOVE, x + 30, y + 20, x + 30, y + 100);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 30, y + 20, x + 30, y + 100);
        touch(view, MotionEvent.ACTION_UP, x + 30, y + 20);
        // Scale is compared with its value at the start of the drag, and the angle with the
        // initial pi/10.
        assertEquals(2 * scale, top.mScaleX, 1e-3);
        assertEquals(Math.PI / 10 + Math.PI / 2, top.mAngle, 1e-3);

        // Touching the red photo where it shows brings it to the front.
        ImageEntity red = (ImageEntity) view.mImages.get(0);
        touch(view, MotionEvent.ACTION_DOWN, red.mMinX + 3, red.mMinY + 3);
        touch(view, MotionEvent.ACTION_UP, red.mMinX + 3, red.mMinY + 3);
        // The touch reordered the list: red is now at index 2, the top of the drawing order.
        assertSame(red, view.mImages.get(2));

        // Started without selected photos, it opens on an empty canvas.
        FreeStyleActivity empty = Robolectric.buildActivity(FreeStyleActivity.class).setup().get();
        assertTrue(empty.photoView.mImages.isEmpty());
    }

    @Test
    public void ratioAndBackgroundColourGradientBlurredPhoto() throws Exception {
        start(false);
        ImageEntity before = (ImageEntity) activity.photoView.mImages.get(0);
        // Keeps the entity reference so the test can show the ratio change rebuilt the photos.
        clickTool(EditMode.RATIO);
        assertEquals(View.VISIBLE, activity.ratioLayout.getVisibility());
        click((RecyclerView) activity.findViewById(R.id.radioLayout), 0); // 1:1
        ViewGroup.LayoutParams params = activity.photoEditorView.getLayoutParams();
        assertEquals(params.width, params.height);
        assertEquals(activity.photoEditorView.getWidth(), activity.photoEditorView.getHeight());
        assertEquals(3, activity.photoView.mImages.size());
        // Same count but new objects: the 1:1 ratio rebuilt all three entities for the new square
        // canvas.
        assertNotSame(before, activity.photoView.mImages.get(0));

        clickTool(EditMode.BACKGROUND);
        assertEquals(View.VISIBLE, activity.colorRecycler.getVisibility());
        // Row 3 of the colour list; the colour checked next is the one that row applies as a plain
        // background.
        click(activity.colorRecycler, 3);
        assertEquals(0xFFF44336, ((ColorDrawable) activity.photoLayout.getBackground()).getColor());
        activity.radianTab.performClick();
        click(activity.radianRecycler, 0);
        assertTrue(activity.photoLayout.getBackground() instanceof GradientDrawable);
        // The blur tab offers one background per photo, hence three rows; row 0 is the red photo.
        activity.blurTab.performClick();
        idle();
        assertEquals(3, activity.backgroundRecycler.getAdapter().getItemCount());
        click(activity.backgroundRecycler, 0);
        // The blurred bitmap is produced asynchronously, so the test polls for it.
        waitUntil(() -> activity.photoLayout.getBackground() instanceof BitmapDrawable);
        Bitmap blurred = bitmapOf(activity.photoLayout.getBackground());
        int pixel = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        // The centre of a blurred solid red photo stays strongly red, with little green.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
        activity.findViewById(R.id.imgSaveBackground).performClick();
        // Saving the background closes the panel and shows Save again.
        assertEquals(EditMode.NONE, activity.editMode);
        assertEquals(View.VISIBLE, activity.saveButton.getVisibility());
    }

    @Test
    public void stickerAndTextOnTheCanvas() throws Exception {
        start(false);
        clickTool(EditMode.STICKER);
        assertEquals(View.VISIBLE, activity.stickerListLayout.getVisibility());
        RecyclerView tabs = activity.findViewById(R.id.recycler_tab_layout);
        // Tab 1 is clicked through its frame_main view; it must open the pager on page 1, titled
        // "Cheek".
        tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frame_main).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.stickerPagerLayout.getVisibility());
        assertEquals("Cheek", activity.titleText.getText().toString());
        ViewPager pager = activity.findViewById(R.id.sticker_viewpager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView grid = null;
        // The ViewPager keeps only some pages as children, and child order need not match page
        // order, so the loop picks the grid whose adapter reports page 1.
        for (int i = 0; i < pager.getChildCount() && grid == null; i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(R.id.rv);
            if (((app.adapters.StickerGridAdapter) rv.getAdapter()).page == 1) grid = rv;
        }
        // The first sticker of that page is added to the canvas as a DrawableSticker.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(1, activity.photoEditorView.getStickers().size());
        assertTrue(activity.photoEditorView.getStickers().get(0) instanceof DrawableSticker);
        assertEquals(View.VISIBLE, activity.addStickerLayout.getVisibility());
        // Back closes the sticker panel and returns to no edit mode.
        activity.onBackPressed();
        assertEquals(EditMode.NONE, activity.editMode);

        clickTool(EditMode.TEXT);
        // The text tool shows the editor dialog; typing and Done add a TextSticker after the
        // existing sticker.
        Dialog dialog = activity.textEditorFragment.getDialog();
        ((EditText) dialog.findViewById(R.id.addTextEditText)).setText("Hello");
        dialog.findViewById(R.id.addTextDone).performClick();
        idle();
        assertEquals(2, activity.photoEditorView.getStickers().size());
        TextSticker text = (TextSticker) activity.photoEditorView.getStickers().get(1);
        // A tap selects the text and keeps its colour.
        touch(activity.photoEditorView, MotionEvent.ACTION_DOWN, text.getMappedCenterPoint().x, text.getMappedCenterPoint().y);
        touch(activity.photoEditorView, MotionEvent.ACTION_UP, text.getMappedCenterPoint().x, text.getMappedCenterPoint().y);
        // Selecting a sticker shows its opacity bar.
        assertEquals(View.VISIBLE, activity.stickerAlphaSeekBar.getVisibility());
        assertEquals(Color.WHITE, text.textColor);
    }

    @Test
    public void photoToolsReplaceTheSelectedPhoto() throws Exception {
        start(false);
        clickTool(EditMode.FILTER); // nothing selected yet: refused
        assertEquals(View.GONE, activity.photoEditorLayout.getVisibility());
        ImageEntity top = selectTopPhoto();
        // Kept so the filter result can be detected by bitmap identity.
        Bitmap original = bitmapOf(top.mDrawable);
        clickTool(EditMode.FILTER);
        waitUntil(() -> activity.filterRecycler.getAdapter() != null);
        assertEquals(View.VISIBLE, FreeStyleActivity.selectedPhotoEditorView.getVisibility());
        click(activity.filterRecycler, 1);
        activity.findViewById(R.id.imgSaveFilter).performClick();
        // The filtered bitmap is a new object of the same width.
        waitUntil(() -> bitmapOf(top.mDrawable) != original);
        assertEquals(original.getWidth(), bitmapOf(top.mDrawable).getWidth());
        assertEquals(EditMode.NONE, activity.editMode);
        assertEquals(View.VISIBLE, activity.photoEditorView.getVisibility());

        // Crop, Splash, Blur, Mosaic, Beauty, Fit: each opens its dialog on the photo; save replaces it.
        selectTopPhoto();
        // Each row holds a tool and the id of the save button in its dialog; Splash and Blur share
        // one save id.
        Object[][] tools = {{EditMode.CROP, R.id.imgSaveCrop}, {EditMode.SPLASH, R.id.imgSaveSplash}, {EditMode.BLUR, R.id.imgSaveSplash},
                {EditMode.MOSAIC, R.id.imgSavePiece}, {EditMode.BEAUTY, R.id.imgSaveBeauty}, {EditMode.FIT, R.id.imgSaveInsta}};
        for (Object[] tool : tools) {
            // Tool results are detected by a change of drawable identity.
            Object before = top.mDrawable;
            clickTool((EditMode) tool[0]);
            waitUntil(() -> dialogView((int) tool[1]) != null);
            dialogView((int) tool[1]).performClick();
            waitUntil(() -> top.mDrawable != before);
            assertEquals(EditMode.NONE, activity.editMode);
            // Leftover dialogs are dismissed. dialogView returns the first fragment holding an id,
            // and Splash and Blur share theirs, so a stale dialog could otherwise be found.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) ((DialogFragment) f).dismissAllowingStateLoss();
            }
            idle();
        }

        // Doodle: the edited file comes back and is drawn in place of the photo.
        selectTopPhoto();
        clickTool(EditMode.DOODLE);
        // Doodle does not use a dialog; it starts DoodleActivity for a result.
        Intent doodle = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DoodleActivity.class.getName(), doodle.getComponent().getClassName());
        File edited = TestSupport.writePng("doodled.png", 50, 50, Color.YELLOW);
        // -1 is Activity.RESULT_OK; the result carries the path of a 50x50 yellow PNG under
        // "key_image_path".
        shadowOf(activity).receiveResult(doodle, -1, new Intent().putExtra("key_image_path", edited.getAbsolutePath()));
        idle();
        // A width of 50 shows the doodled file replaced the photo, and the render shows yellow at
        // the photo's centre.
        assertEquals(50, bitmapOf(top.mDrawable).getWidth());
        assertEquals(Color.YELLOW, render(activity.photoView).getPixel((int) top.mCenterX, (int) top.mCenterY));
    }

    private View dialogView(int id) {
        // Returns null until the dialog's view exists, which lets it serve as a wait condition.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(id) != null) return f.getView().findViewById(id);
        }
        return null;
    }

    @Test
    public void premiumSaveHasNoWatermarkAndOpensSavedPhoto() throws Exception {
        start(true);
        activity.saveButton.performClick();
        Intent next = waitForNextActivity();
        // A premium save records the app type "freestyle_creation".
        assertEquals("freestyle_creation", PixArtApp.AppAccessor.getAppType());
        assertEquals(SavedPhotoActivity.class.getName(), next.getComponent().getClassName());
        File file = new File(next.getStringExtra("saveImagePath"));
        // The saved file sits in a directory named FreeStyle.
        assertEquals("FreeStyle", file.getParentFile().getName());
        Bitmap saved = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(1920, saved.getWidth());
        // The spot 30 px from the right and 25 px from the bottom is where the watermarked save
        // shows MAGENTA.
        assertNotEquals(MAGENTA, saved.getPixel(1920 - 30, saved.getHeight() - 25));
    }

    @Test
    public void withoutPremiumTheProSheetSubscribesOrSavesWatermarkedAfterVideo() throws Exception {
        start(false);
        activity.saveButton.performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Subscribing closes the sheet and opens PixArtPremiumActivity.
        sheet.findViewById(R.id.btnSubscription).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(PixArtPremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.saveButton.performClick();
        idle();
        // Watching the video lets the save go ahead, but with the watermark.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatchVideo).performClick();
        Bitmap saved = BitmapFactory.decodeFile(waitForNextActivity().getStringExtra("saveImagePath"));
        assertEquals(MAGENTA, saved.getPixel(1920 - 30, saved.getHeight() - 25));

        // Back from a purchase: resuming saves once.
        PixArtPremiumActivity.isPremium = true;
        // Resuming with the flag set performs the save, and the flag is then cleared so that it is
        // consumed.
        controller.pause().resume();
        assertNotNull(waitForNextActivity());
        assertFalse(PixArtPremiumActivity.isPremium);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one start. The
     * one-element array lets the lambda hand its result out.
     */
    private Intent waitForNextActivity() throws InterruptedException {
        Intent[] next = {null};
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void backUnwindsTheOpenPanelThenAsksToDiscard() throws Exception {
        start(false);
        selectTopPhoto();
        // Overlay needs a selected photo; saving it shows the loading view until the result is
        // applied.
        clickTool(EditMode.OVERLAY);
        waitUntil(() -> activity.overlayRecycler.getAdapter() != null);
        activity.findViewById(R.id.imgSaveOverlay).performClick();
        waitUntil(() -> activity.loadingView.getVisibility() == View.GONE);
        assertEquals(EditMode.NONE, activity.editMode);

        clickTool(EditMode.BACKGROUND);
        // With a panel open, back only closes the panel and shows no dialog.
        activity.findViewById(R.id.ivBack).performClick();
        assertEquals(EditMode.NONE, activity.editMode);
        assertEquals(View.VISIBLE, activity.saveButton.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // With no panel open, back shows the discard dialog, and Discard finishes the activity.
        activity.findViewById(R.id.ivBack).performClick();
        Dialog discard = ShadowDialog.getLatestDialog();
        assertTrue(discard.isShowing());
        discard.findViewById(R.id.tvDiscard).performClick();
        assertTrue(activity.isFinishing());
    }
}
