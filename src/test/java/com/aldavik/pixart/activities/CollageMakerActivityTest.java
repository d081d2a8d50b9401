/*
 * Tests the collage editor under Robolectric. Each test writes up to three 60x40 single-colour
 * photos and starts the activity with their paths as JSON. It then drives the screen through the
 * tool list, taps on pieces, fragment dialogs and the save sheet, and checks the result through
 * the pieces' bitmaps, their areas and pixels of the rendered collage. start() sets the fields
 * controller, activity and puzzle, which the helpers read. idle() only advances the looper clock.
 * waitUntil() also sleeps, so results computed on other threads can arrive. tearDown() clears the
 * static premium flag, which one test sets.
 */
package com.aldavik.pixart.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.TestSupport;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.models.EditMode;
import common.utils.AdManager;

/** The collage maker, started as the gallery's grid mode starts it: "selectedImages" = JSON list of photo paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageMakerActivityTest {
    /**
     * Photo i is filled with COLORS[i], so start() accepts at most three photos.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * Kept so a test can pause and resume the activity later.
     */
    private ActivityController<CollageMakerActivity> controller;
    private CollageMakerActivity activity;
    private PuzzleView puzzle;
    /**
     * JUnit creates a fresh instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> paths = new ArrayList<>();

    @After
    public void tearDown() {
        // A static field outlives the test, so it is reset here before the next test runs.
        PixArtPremiumActivity.isPremium = false;
    }

    /** n photos 60x40, each one colour with a black 10x10 block at its top-left. */
    private void start(int n, boolean premium) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Written to preferences before the activity is built.
        TestSupport.setPremium(premium);
        for (int i = 0; i < n; i++) {
            paths.add(writePhoto("photo" + i + ".png", COLORS[i]));
        }
        // Gson turns the list into a JSON array string such as ["…/photo0.png","…/photo1.png"], in
        // photo order.
        Intent intent = new Intent(app, CollageMakerActivity.class).putExtra("selectedImages", new Gson().toJson(paths));
        controller = Robolectric.buildActivity(CollageMakerActivity.class, intent);
        activity = controller.setup().get();
        puzzle = activity.puzzleView;
        // Gives work posted during startup 1200 ms of looper clock before the first assertion.
        idle();
    }

    private String writePhoto(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The block fills x 0..9, y 0..9. Flip and rotate tests find the photo's orientation from
        // where it ends up.
        for (int x = 0; x < 10; x++) for (int y = 0; y < 10; y++) bitmap.setPixel(x, y, Color.BLACK);
        return TestSupport.writePng(name, bitmap).getAbsolutePath();
    }

    private void idle() {
        // Advances only the main looper's clock and runs what becomes due; it does not wait for
        // other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    private void waitUntil(BooleanSupplier condition) {
        // Up to 300 rounds of 50 ms looper time (15 s of clock) with a 10 ms real sleep each, for
        // filters and image loads done off the main thread.
        TestSupport.waitUntil(300, 50, condition);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void clickItem(RecyclerView list, int position) {
        TestSupport.clickItem(list, position, 1200);
    }

    private void tool(int position) {
        // In the tests, tool positions are 0 layouts, 1 border, 2 ratio, 3 filter, 4 sticker, 5
        // text and 6 background.
        clickItem(activity.toolsRecycler, position);
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events go straight to the puzzle view, so x and y are in its own coordinates. The
        // up comes 50 ms after the down, which reads as a tap.
        puzzle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        puzzle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private PuzzlePiece piece(int i) {
        return puzzle.getPuzzlePieces().get(i);
    }

    private Bitmap pieceBitmap(int i) {
        // Valid only while the piece holds a BitmapDrawable; any other drawable makes the cast
        // throw.
        return ((BitmapDrawable) piece(i).drawable).getBitmap();
    }

    private int colorAt(float x, float y) {
        // Renders the whole collage on each call, then reads one pixel at the truncated
        // coordinates.
        return puzzle.createBitmap().getPixel((int) x, (int) y);
    }

    private int centreColor(int i) {
        return colorAt(piece(i).area.centerX(), piece(i).area.centerY());
    }

    /** Each channel within 60: JPEG, blur and filters move colours a little. */
    private static void assertNear(int expected, int actual) {
        // Expected FF0000 passes against E8200A, since each channel differs by less than 60. The
        // message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 60
                && Math.abs(Color.green(expected) - Color.green(actual)) < 60 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }

    private Intent nextActivity() {
        // Taking the intent removes it, so a second call returns the next start or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void everyPhotoCountHasLayoutsWhoseCellsTileTheCollage() {
        // For every count from 1 to 12: the count has at least one layout, each layout has exactly
        // n cells, and the cell areas add up to the unit square. For example, two halves give
        // 0.5·1 + 0.5·1 = 1.
        for (int n = 1; n <= 12; n++) {
            List<PuzzleLayout> layouts = AdManager.getPuzzleLayouts(n);
            assertFalse(layouts.isEmpty());
            for (PuzzleLayout layout : layouts) {
                float total = 0;
                for (RectF cell : layout.getUnitAreas()) total += cell.width() * cell.height();
                assertEquals(n, layout.getUnitAreas().size());
                assertEquals(1f, total, 0.001f);
            }
        }
    }

    @Test
    public void opensThePhotosInTheFirstLayoutForTheirCount() throws Exception {
        start(3, false);
        assertEquals(3, puzzle.getPuzzlePieces().size());
        // Compares the cells, RectF by RectF, with those of the count's first layout.
        assertEquals(AdManager.getPuzzleLayouts(3).get(0).getUnitAreas(), puzzle.getPuzzleLayout().getUnitAreas());
        for (int i = 0; i < 3; i++) {
            // Exact colour, because each piece's centre lies away from its photo's black block.
            assertEquals(COLORS[i], centreColor(i));
        }
        // rows {1, 2}: one photo across the top, two below; a 6 px white gap at the edge
        assertEquals(piece(1).area.width() * 2 + 6, piece(0).area.width(), 1f);
        assertTrue(piece(1).area.top > piece(0).area.bottom);
        // x = 2 falls inside the 6 px gap at the left edge, so it shows the white background.
        assertEquals(Color.WHITE, colorAt(2, piece(0).area.centerY()));
    }

    @Test
    public void layoutListChangesTheLayoutSaveKeepsItCloseRestores() throws Exception {
        start(2, false);
        tool(0);
        PuzzleAdapter adapter = (PuzzleAdapter) activity.puzzleRecycler.getAdapter();
        assertEquals(AdManager.getPuzzleLayouts(2).size(), adapter.getItemCount());
        // For two photos, layout 1 stacks the pieces, as the next asserts confirm.
        clickItem(activity.puzzleRecycler, 1);
        PuzzleLayout stacked = adapter.layoutData.get(1);
        assertSame(stacked, puzzle.getPuzzleLayout());
        assertTrue(piece(1).area.top > piece(0).area.bottom);
        // Saving keeps the chosen layout and leaves the tool, so edit mode returns to NONE.
        click(R.id.imgSaveLayout);
        assertEquals(EditMode.NONE, activity.editMode);

        tool(0);
        // Picking layout 0 changes the layout only for now; closing must return to the layout in
        // place when the tool opened.
        clickItem(activity.puzzleRecycler, 0);
        assertNotSame(stacked, puzzle.getPuzzleLayout());
        click(R.id.imgCloseLayout);
        assertSame(stacked, puzzle.getPuzzleLayout());
        // Photos keep their order across layout changes: piece 1 is still the green photo.
        assertEquals(Color.GREEN, centreColor(1));
    }

    @Test
    public void borderBarsSetTheGapAndTheCorners() throws Exception {
        start(2, false);
        tool(1);
        ((SeekBar) activity.findViewById(R.id.sk_border)).setProgress(30);
        idle();
        RectF area = piece(0).area;
        assertEquals(30f, area.left, 0.5f);
        assertEquals(Color.WHITE, colorAt(20, area.centerY()));
        SeekBar radius = activity.findViewById(R.id.sk_border_radius);
        radius.setProgress(0);
        idle();
        // With radius 0 the point 2 px inside the piece's bottom-left corner is photo. With radius
        // 40 the rounding cuts that corner away and shows the white background, while the centre
        // stays red.
        assertEquals(Color.RED, colorAt(area.left + 2, area.bottom - 2));
        radius.setProgress(40);
        idle();
        assertEquals(Color.WHITE, colorAt(area.left + 2, area.bottom - 2));
        assertEquals(Color.RED, centreColor(0));
    }

    @Test
    public void eachRatioResizesTheCollageAndItsStickerLayer() throws Exception {
        start(2, false);
        tool(2);
        List<AspectRatio> ratios = ((AspectRatioPreviewAdapter) activity.aspectRatioRecycler.getAdapter()).ratios;
        // Every ratio in the adapter is tried. The collage's width/height must match it within
        // 0.02, and the sticker layer must have exactly the same size.
        for (int i = 0; i < ratios.size(); i++) {
            clickItem(activity.aspectRatioRecycler, i);
            assertEquals(ratios.get(i).getRatio(), (float) puzzle.getWidth() / puzzle.getHeight(), 0.02f);
            assertEquals(puzzle.getWidth(), activity.stickerView.getWidth());
            assertEquals(puzzle.getHeight(), activity.stickerView.getHeight());
        }
    }

    @Test
    public void backgroundIsAColourAGradientOrABlurredPhoto() throws Exception {
        start(2, false);
        tool(6);
        clickItem(activity.colorRecycler, 1);
        // Colour item 1 gives a black background, read in the 6 px gap at x = 2.
        assertEquals(Color.BLACK, colorAt(2, piece(0).area.centerY()));
        click(R.id.tv_radian);
        clickItem(activity.radianRecycler, 0);
        // By these asserts, background mode 1 is a gradient and mode 2 a blurred photo.
        assertEquals(1, puzzle.getBackgroundResourceMode());
        assertTrue(puzzle.getBackground() instanceof GradientDrawable);
        click(R.id.tv_blur);
        clickItem(activity.backgroundRecycler, 0);
        assertEquals(2, puzzle.getBackgroundResourceMode());
        // The blurred photo background is sampled at the left edge, three quarters down. Blur
        // shifts the colour, so only nearness to the red first photo is checked.
        assertNear(Color.RED, colorAt(2, puzzle.getHeight() * 0.75f));
        // Closing drops the picked background and returns to the white one.
        click(R.id.imgCloseBackground);
        assertEquals(Color.WHITE, colorAt(2, piece(0).area.centerY()));

        tool(6);
        clickItem(activity.colorRecycler, 1);
        // Saving keeps the picked colour after the tool closes.
        click(R.id.imgSaveBackground);
        assertEquals(Color.BLACK, colorAt(2, piece(0).area.centerY()));
    }

    @Test
    public void filterOfTheWholeCollageAppliesAndCloseRestores() throws Exception {
        start(2, false);
        // The drawable's identity is kept, because the filter replaces drawables rather than
        // changing them.
        Drawable original = piece(0).drawable;
        tool(3);
        waitUntil(() -> activity.filterRecycler.getAdapter() != null);
        clickItem(activity.filterRecycler, 1);
        // The filter runs off the main thread, so the test polls until the pieces' drawables
        // change.
        waitUntil(() -> piece(0).drawable != original && piece(1).drawable != original);
        click(R.id.imgCloseFilter);
        // Closing must restore the very same drawable object and clear the stored originals.
        assertSame(original, piece(0).drawable);
        assertTrue(activity.originalPieceDrawables.isEmpty());
    }

    @Test
    public void tappedPieceRotatesFlipsAndUnselectingBringsBackTheMainTools() throws Exception {
        start(2, false);
        tap(piece(0).area.centerX(), piece(0).area.centerY());
        assertEquals(EditMode.PIECE, activity.editMode);
        assertSame(piece(0), puzzle.getHandlingPiece());
        // Flipping the 60x40 photo moves the block from x 0..9 to x 50..59, so (59, 0) turns
        // black.
        clickItem(activity.pieceControlRecycler, 4); // H Flip: the black block goes top-right
        assertEquals(Color.BLACK, pieceBitmap(0).getPixel(59, 0));
        clickItem(activity.pieceControlRecycler, 5); // V Flip: then bottom-right
        assertEquals(Color.BLACK, pieceBitmap(0).getPixel(59, 39));
        // A clockwise turn maps (x, y) to (39 − y, x) in the 40x60 result. The block at x 50..59,
        // y 30..39 lands on x 0..9, y 50..59, which includes (0, 59).
        clickItem(activity.pieceControlRecycler, 3); // Rotate 90 clockwise: bottom-left of 40x60
        assertEquals(40, pieceBitmap(0).getWidth());
        assertEquals(Color.BLACK, pieceBitmap(0).getPixel(0, 59));
        // Only the selected piece changes; the green piece keeps its 60x40 orientation.
        assertEquals(Color.GREEN, pieceBitmap(1).getPixel(59, 39));

        // Tapping the selected piece again deselects it.
        tap(piece(0).area.centerX(), piece(0).area.centerY());
        assertNull(puzzle.getHandlingPiece());
        assertEquals(EditMode.NONE, activity.editMode);
    }

    @Test
    public void pieceDialogToolsReplaceThePieceWithTheirResult() throws Exception {
        start(2, false);
        tap(piece(1).area.centerX(), piece(1).area.centerY());
        // Crop, Filter, Blur, Splash, Mosaic, Beauty: each opens its dialog on the piece; save replaces it
        int[][] tools = {{1, R.id.imgSaveCrop}, {2, R.id.imgSaveFilterDialog}, {7, R.id.imgSaveSplash},
                {8, R.id.imgSaveSplash}, {10, R.id.imgSavePiece}, {11, R.id.imgSaveBeauty}};
        for (int[] tool : tools) {
            Drawable before = piece(1).drawable;
            clickItem(activity.pieceControlRecycler, tool[0]);
            // The dialogs are fragments whose views appear after posted work, so the test polls
            // until the save button exists.
            waitUntil(() -> dialogView(tool[1]) != null);
            dialogView(tool[1]).performClick();
            waitUntil(() -> piece(1).drawable != before);
            Bitmap result = pieceBitmap(1);
            // Sampled in the middle, three quarters down, away from the black block at the
            // top-left.
            assertNear(Color.GREEN, result.getPixel(result.getWidth() / 2, result.getHeight() * 3 / 4));
            assertEquals(EditMode.PIECE, activity.editMode);
            // Dismissed so the next round's dialogView() cannot find a button in a dialog left
            // from this round.
            dismissDialogs();
        }
        // The piece stays selected through all six tools.
        assertSame(piece(1), puzzle.getHandlingPiece());
    }

    /** Down and up at a view's centre, given to the window as a finger's tap. */
    private void tapInWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the view's top-left in window coordinates, so this is its
        // centre in the same frame.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Sent to the decor view rather than to the target, so the window's own hit testing
        // decides which view gets the tap. Overlapping views are tested this way.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void withAPieceSelectedThePieceToolsTakeTheirTapsBesideTheAddStickerButton() throws Exception {
        start(3, false);
        tap(piece(0).area.centerX(), piece(0).area.centerY());
        assertEquals(View.VISIBLE, activity.addStickerButton.getVisibility());
        // Pieces tool 2 is Filter; the tap must reach it and open its dialog.
        tapInWindow(activity.pieceControlRecycler.findViewHolderForAdapterPosition(2).itemView); // Filter
        waitUntil(() -> dialogView(R.id.imgSaveFilterDialog) != null);
        dismissDialogs();
        // The add-sticker button, which sits beside the tools, must take its own tap: it hides
        // itself and shows the sticker list panel.
        tapInWindow(activity.addStickerButton);
        assertEquals(View.GONE, activity.addStickerButton.getVisibility());
        assertEquals(View.VISIBLE, activity.stickerListPanel.getVisibility());
    }

    private void dismissDialogs() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Dismissing while allowing state loss does not throw if the activity's state has
            // already been saved.
            if (f instanceof DialogFragment) ((DialogFragment) f).dismissAllowingStateLoss();
        }
        idle();
    }

    private View dialogView(int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the matching view from the first fragment that has one, in the fragment
            // manager's order, or null if none has it.
            if (f.getView() != null && f.getView().findViewById(id) != null) return f.getView().findViewById(id);
        }
        return null;
    }

    @Test
    public void overlaySaveReplacesThePieceAndCloseLeavesNoSavedDrawable() throws Exception {
        start(2, false);
        tap(piece(0).area.centerX(), piece(0).area.centerY());
        // Piece tool 6 opens the overlay editor, which shows the photo editor view.
        clickItem(activity.pieceControlRecycler, 6);
        assertEquals(EditMode.OVERLAY, activity.editMode);
        waitUntil(() -> activity.overlayRecycler.getAdapter() != null);
        assertEquals(View.VISIBLE, activity.photoEditorView.getVisibility());
        click(R.id.imgCloseOverlay);
        // Closing the overlay leaves no stored original drawable and returns to piece mode.
        assertTrue(activity.originalPieceDrawables.isEmpty());
        assertEquals(EditMode.PIECE, activity.editMode);

        Drawable before = piece(0).drawable;
        clickItem(activity.pieceControlRecycler, 6);
        waitUntil(() -> activity.overlayRecycler.getAdapter() != null);
        // Overlay 1 is chosen and saved. The piece is replaced, yet (30, 30) stays red, away from
        // the black block.
        clickItem(activity.overlayRecycler, 1);
        click(R.id.imgSaveOverlay);
        waitUntil(() -> piece(0).drawable != before);
        assertEquals(EditMode.PIECE, activity.editMode);
        assertEquals(Color.RED, pieceBitmap(0).getPixel(30, 30));
    }

    @Test
    public void changeGoesToTheGalleryAndDoodleResultReplacesThePiece() throws Exception {
        start(2, false);
        tap(piece(0).area.centerX(), piece(0).area.centerY());
        // Piece tool 0 opens the gallery and sets the static layout mode the gallery reads.
        clickItem(activity.pieceControlRecycler, 0);
        assertEquals(GalleryActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("gridChange", PixArtApp.layoutMode);
        // what GalleryActivity does in gridChange mode with the picked photo
        CollageMakerActivity.instance.onBitmapSelected(BitmapFactory.decodeFile(writePhoto("picked.png", Color.YELLOW)));
        assertEquals(Color.YELLOW, pieceBitmap(0).getPixel(30, 30));

        // Piece tool 9 starts the doodle screen. Its params name a file that holds the current
        // piece image, here the yellow photo.
        clickItem(activity.pieceControlRecycler, 9);
        Intent doodle = nextActivity();
        assertEquals(DoodleActivity.class.getName(), doodle.getComponent().getClassName());
        DoodleParams params = (DoodleParams) doodle.getExtras().get("key_doodle_params");
        assertEquals(Color.YELLOW, BitmapFactory.decodeFile(params.mImagePath).getPixel(30, 30));
        // receiveResult matches the recorded intent to its request code and delivers the result
        // with the new image path.
        shadowOf(activity).receiveResult(doodle, Activity.RESULT_OK, new Intent().putExtra("key_image_path", writePhoto("doodled.png", Color.CYAN)));
        assertEquals(Color.CYAN, pieceBitmap(0).getPixel(30, 30));
        // With the image file deleted, a doodle screen built from the same intent ends with its
        // own result code and data. Passing these back must show the error toast.
        assertTrue(new File(params.mImagePath).delete());
        DoodleActivity failed = Robolectric.buildActivity(DoodleActivity.class, doodle).setup().get();
        shadowOf(activity).receiveResult(doodle, shadowOf(failed).getResultCode(), shadowOf(failed).getResultIntent());
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stickerAndTextGoOnTheStickerLayer() throws Exception {
        start(2, false);
        tool(4);
        RecyclerView tabs = activity.findViewById(R.id.recycler_tab_layout);
        // Tab 1 opens a sticker category pager, whose first grid item adds one sticker to the
        // sticker layer.
        clickItem(tabs, 1);
        assertEquals(View.VISIBLE, activity.stickerPagerLayout.getVisibility());
        RecyclerView grid = activity.findViewById(R.id.sticker_viewpaper).findViewById(R.id.rv);
        clickItem(grid, 0);
        assertEquals(1, activity.stickerView.getStickers().size());
        assertEquals(View.VISIBLE, activity.addStickerButton.getVisibility());
        // Back leaves sticker mode and returns the main tools.
        activity.onBackPressed();
        idle();
        assertEquals(EditMode.NONE, activity.editMode);

        tool(5);
        TextEditorDialogFragment dialog = activity.textEditorDialog;
        ((EditText) dialog.getView().findViewById(R.id.addTextEditText)).setText("Hello");
        dialog.getView().findViewById(R.id.addTextDone).performClick();
        idle();
        // The text sticker joins the earlier sticker as index 1.
        assertEquals(2, activity.stickerView.getStickers().size());
        assertTrue(activity.stickerView.getStickers().get(1) instanceof TextSticker);
    }

    private Bitmap savedPicture() throws InterruptedException {
        // The array lets the lambda store the intent. Because nextActivity() removes it, the
        // condition keeps the intent it found instead of asking again.
        Intent[] saved = new Intent[1];
        waitUntil(() -> saved[0] != null || (saved[0] = nextActivity()) != null);
        assertEquals(SavedPhotoActivity.class.getName(), saved[0].getComponent().getClassName());
        assertEquals("puzzle", saved[0].getStringExtra("type"));
        File file = new File(saved[0].getStringExtra("saveImagePath"));
        // The saved file must sit in a folder named "CollageMaker".
        assertEquals("CollageMaker", file.getParentFile().getName());
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // The saved width is 1920 whatever the view's size.
        assertEquals(1920, bitmap.getWidth());
        return bitmap;
    }

    private static boolean magentaAt(Bitmap bitmap, int x, int y) {
        int c = bitmap.getPixel(x, y);
        // Accepts colours such as FF10FF: high red and blue, low green.
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) > 200;
    }

    @Test
    public void premiumSavesWithoutWatermark() throws Exception {
        start(2, true);
        click(R.id.btnSave);
        Bitmap bitmap = savedPicture();
        // The point x = 1920 − 20 − 24 = 1876 and 24 px above the bottom is checked for the
        // magenta watermark colour.
        assertFalse(magentaAt(bitmap, 1920 - 20 - 24, bitmap.getHeight() - 16 - 8));
        // At a quarter of the width and half the height lies the first, red photo of the
        // side-by-side layout.
        assertNear(Color.RED, bitmap.getPixel(1920 / 4, bitmap.getHeight() / 2));
    }

    @Test
    public void notPremiumGetsTheProSheet() throws Exception {
        start(2, false);
        click(R.id.btnSave);
        // The first save shows the sheet, and its close button hides it without saving.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.ivClose).performClick();
        assertFalse(sheet.isShowing());

        click(R.id.btnSave);
        // The subscription button starts the premium screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubscription).performClick();
        assertEquals(PixArtPremiumActivity.class.getName(), nextActivity().getComponent().getClassName());

        click(R.id.btnSave);
        // The video path saves with the watermark.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatchVideo).performClick();
        Bitmap bitmap = savedPicture();
        assertTrue(magentaAt(bitmap, 1920 - 20 - 24, bitmap.getHeight() - 16 - 8));

        // Setting the flag, then resuming, must save and clear the flag again.
        PixArtPremiumActivity.isPremium = true;
        controller.pause().resume();
        savedPicture();
        assertFalse(PixArtPremiumActivity.isPremium);
    }

    @Test
    public void backAsksToDiscardAndDiscardFinishes() throws Exception {
        start(2, false);
        click(R.id.ivBack);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and keeps the activity. Discard, reached the second time
        // through onBackPressed, finishes it.
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDiscard).performClick();
        assertTrue(activity.isFinishing());
    }
}
