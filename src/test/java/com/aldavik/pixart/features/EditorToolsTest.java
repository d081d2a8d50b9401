/*
 * Drives each editing tool of EditImageActivity through Robolectric with native graphics. Setup
 * writes a two-coloured photo, starts the editor on its path and waits for the editor view to hold
 * a bitmap. That bitmap is kept by identity, so a test can tell whether a save replaced the photo
 * or a close left it alone. Each test opens a tool by its label in the tool strip and works the
 * tool's dialog, panel or activity with taps, seek-bar changes and synthesized touch streams. Most
 * helpers idle the main looper after acting, so posted work has run before the next assertion.
 * Results are checked against the known red and blue halves, or against the GL view's filter
 * config and intensity.
 */
package com.aldavik.pixart.features;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.TestSupport;
import com.aldavik.pixart.activities.EditImageActivity;
import com.aldavik.pixart.features.crop.CropDialogFragment;
import com.aldavik.pixart.features.doodle.DoodleActivity;
import com.aldavik.pixart.features.doodle.DoodleParams;
import com.aldavik.pixart.features.insta.InstaDialog;
import com.aldavik.pixart.features.splash.SplashDialog;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.texUtils.TextureRenderer;
import org.wysaid.view.ImageGLSurfaceView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.models.EditMode;
import app.ui.dialogs.BeautyDialog;
import app.ui.dialogs.MosaicDialog;
import app.utils.ImageBlurHelper;

/** The editor tools, each run from EditImageActivity's tool strip on an 80x60 photo: left half red, right half blue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /**
     * The editor under test, built fresh for each test by start().
     */
    private EditImageActivity activity;
    /**
     * The editor's first loaded bitmap; assertSame and assertNotSame against it show whether a
     * tool left the photo alone or replaced it.
     */
    private Bitmap original;

    @Before
    public void start() throws Exception {
        // Columns 0 to 39 are red and 40 to 79 are blue, so before any edit a pixel's colour
        // depends only on whether x < 40.
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 60; y++) photo.setPixel(x, y, Color.RED);
        File file = TestSupport.writePng("photo.png", photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("Single_Image_Select", file.getAbsolutePath());
        // setup() runs create, start and resume, but the photo loads asynchronously, so the bitmap
        // is polled for next.
        activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        waitUntil(() -> activity.photoEditorView.getCurrentBitmap() != null);
        // Idling after the wait lets the remaining posted layout work finish before `original` is
        // captured.
        idle();
        original = activity.photoEditorView.getCurrentBitmap();
    }

    private void idle() {
        // Advances the paused main looper's clock by 1200 ms, running every task due within that
        // window, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    private void waitUntil(BooleanSupplier condition) {
        TestSupport.waitUntil(300, 50, condition);
    }

    private void clickItem(RecyclerView list, int position) {
        TestSupport.clickItem(list, position, 1200);
    }

    /** A colour swatch takes the tap on its colour view. */
    private void clickColor(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so the
        // list is scrolled and laid out first.
        list.scrollToPosition(position);
        idle();
        // The tap goes to the swatch's inner colour view, not its itemView.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.color).performClick();
        idle();
    }

    private void tool(String label) {
        // Finds the tool's adapter position by an exact label match; an unknown label fails the
        // test with the label as its message.
        for (int i = 0; i < activity.toolsAdapter.items.size(); i++) {
            if (activity.toolsAdapter.items.get(i).label.equals(label)) {
                clickItem(activity.toolsRecyclerView, i);
                return;
            }
        }
        fail(label);
    }

    private void click(View root, int id) {
        // performClick runs the listener synchronously; the idle then drains whatever the listener
        // posted.
        root.findViewById(id).performClick();
        idle();
    }

    private <T extends Fragment> T dialog(String tag) throws InterruptedException {
        // Dialog fragments are added by asynchronous transactions, so the tag is polled first,
        // then the looper is idled so the fragment's view exists. The cast is unchecked: the
        // caller's type must match the fragment.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time and event time are the same moment, and the meta state is 0.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A finger across the view from (x0, y0) to (x1, y1). */
    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        // A single DOWN, ten evenly spaced MOVEs and an UP. From x 0 to 100 the moves land at 10,
        // 20, ..., 100, so the last MOVE lands exactly on the end point.
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    private Bitmap photo() {
        return activity.photoEditorView.getCurrentBitmap();
    }

    private ImageGLSurfaceView renderer() {
        return activity.photoEditorView.getGLSurfaceView();
    }

    @Test
    public void cropToARatioReplacesThePhoto() throws Exception {
        // On the 80x60 photo a 1:1 ratio gives a 60x60 square. At any horizontal offset from 0 to
        // 20, column 0 falls in x 0..20 (red) and column 59 falls in x 59..79 (blue).
        tool("Crop");
        CropDialogFragment crop = dialog("CropDialogFragment");
        assertTrue(crop.cropImageView.isShown());
        clickItem(crop.getView().findViewById(R.id.rvRatio), 1); // 1:1
        click(crop.getView(), R.id.imgSaveCrop);
        idle();
        assertEquals(60, photo().getWidth());
        assertEquals(60, photo().getHeight());
        assertEquals(Color.RED, photo().getPixel(0, 30));
        assertEquals(Color.BLUE, photo().getPixel(59, 30));
        // Saving also removes the crop dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CropDialogFragment"));
    }

    @Test
    public void adjustBarSetsTheItemValueSaveAppliesCloseReverts() throws Exception {
        tool("Adjust");
        RecyclerView list = activity.findViewById(R.id.rvAdjustView);
        // Per the note, contrast runs from 0.1 through a neutral 1 to 3. The bar starts in the
        // middle, so the config names contrast 1.0.
        clickItem(list, 1); // contrast 0.1 .. 1 .. 3
        assertEquals(50, activity.adjustSeekBar.getProgress() * 100 / activity.adjustSeekBar.getMax());
        assertTrue(renderer().filterConfig.contains("@adjust contrast 1.0"));
        // The upper half of the bar maps linearly from 1 to 3, so three quarters of the bar is
        // halfway there: 1 + (3 - 1) / 2 = 2.0.
        activity.adjustSeekBar.setProgress(activity.adjustSeekBar.getMax() * 3 / 4);
        assertEquals(2.0f, renderer().indexIntensities.get(1), 0.05f);
        click(activity.getWindow().getDecorView(), R.id.imgCloseAdjust);
        // Closing drops the live filter and leaves the very same bitmap object in place.
        assertEquals("", renderer().filterConfig);
        assertSame(original, photo());

        tool("Adjust");
        // At the maximum the contrast is 3. Saving bakes it into a new bitmap produced
        // asynchronously, then clears the GL filter and returns to EditMode.NONE.
        activity.adjustSeekBar.setProgress(activity.adjustSeekBar.getMax());
        click(activity.getWindow().getDecorView(), R.id.imgSaveAdjust);
        waitUntil(() -> photo() != original);
        assertEquals(EditMode.NONE, activity.currentMode);
        assertEquals("", renderer().filterConfig);
    }

    @Test
    public void filterAndOverlayPickSetStrengthCompareApplyAndRevert() throws Exception {
        tool("Filter");
        waitUntil(() -> activity.filterRecyclerView.getAdapter() != null);
        // The filter strip has one item for each entry of FILTER_CONFIGS, in the same order, so
        // position 2 selects entry 2's filterId.
        assertEquals(ImageBlurHelper.FILTER_CONFIGS.length, activity.filterRecyclerView.getAdapter().getItemCount());
        clickItem(activity.filterRecyclerView, 2);
        assertEquals(ImageBlurHelper.FILTER_CONFIGS[2].filterId, renderer().filterConfig);
        // Progress 40 gives intensity 0.4. The overlay bar is moved in between, so the later 0.4
        // shows that the overlay bar does not touch the filter's intensity.
        activity.filterIntensitySeekBar.setProgress(40);
        activity.overlayIntensitySeekBar.setProgress(10); // the other bar leaves the filter alone
        assertEquals(0.4f, renderer().filterIntensity, 0.001f);
        // Holding the compare view makes the GL view fully transparent, and releasing it makes it
        // opaque again.
        touch(activity.compareFilterView, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(0f, renderer().getAlpha(), 0f);
        touch(activity.compareFilterView, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(1f, renderer().getAlpha(), 0f);
        click(activity.getWindow().getDecorView(), R.id.imgSaveFilter);
        waitUntil(() -> photo() != original);
        assertEquals("", renderer().filterConfig);

        // The filtered bitmap is kept so the overlay's close can be checked to return to it.
        Bitmap filtered = photo();
        tool("Overlay");
        waitUntil(() -> activity.overlayRecyclerView.getAdapter() != null);
        assertEquals(ImageBlurHelper.OVERLAY_CONFIGS.length, activity.overlayRecyclerView.getAdapter().getItemCount());
        clickItem(activity.overlayRecyclerView, 1);
        assertEquals(ImageBlurHelper.OVERLAY_CONFIGS[1].filterId, renderer().filterConfig);
        // A picked overlay starts at intensity 0.7; progress 50 then gives 0.5.
        assertEquals(0.7f, renderer().filterIntensity, 0.001f);
        activity.overlayIntensitySeekBar.setProgress(50);
        assertEquals(0.5f, renderer().filterIntensity, 0.001f);
        click(activity.getWindow().getDecorView(), R.id.imgCloseOverlay);
        assertEquals("", renderer().filterConfig);
        assertSame(filtered, photo());
    }

    @Test
    public void fitPutsThePhotoInASquareOnItsBlurOrAColour() throws Exception {
        tool("Fit");
        InstaDialog fit = dialog("InstaDialog");
        // The Fit result is a square of the photo's longer side: 80 for an 80x60 photo.
        assertEquals(80, fit.resultBitmap.getHeight());
        // Row 2 lies outside the photo's 60 rows, in the opaque blurred copy of the photo that
        // fills the square.
        assertEquals(255, Color.alpha(fit.resultBitmap.getPixel(5, 2))); // blurred copy above the photo
        clickColor(fit.getView().findViewById(R.id.rvInstaColor), 2); // "#000000"
        click(fit.getView(), R.id.imgSaveInsta);
        // After the black swatch is saved, row 2 is black, while row 40 lies inside the photo and
        // keeps red at x 5 and blue at x 75.
        assertEquals(80, photo().getWidth());
        assertEquals(80, photo().getHeight());
        assertEquals(Color.BLACK, photo().getPixel(5, 2));
        assertEquals(Color.RED, photo().getPixel(5, 40));
        assertEquals(Color.BLUE, photo().getPixel(75, 40));
    }

    @Test
    public void blurAndColourSplashBrushesPaintTheirLayer() throws Exception {
        tool("Blur");
        SplashDialog splash = dialog("SplashDialog");
        SplashDialog.BrushView brush = splash.brushView;
        // A horizontal stroke through the middle row of the brush view, from edge to edge.
        swipe(brush, 1, brush.getHeight() / 2f, brush.getWidth() - 1, brush.getHeight() / 2f);
        click(splash.getView(), R.id.imgSaveSplash);
        Bitmap result = photo();
        // On the 80x60 result, x is 39 (the last red column) and y is 30. Blurring there mixes in
        // the blue neighbour, so the blue channel rises above 0.
        int x = result.getWidth() / 2 - 1, y = result.getHeight() / 2;
        assertTrue(Color.blue(result.getPixel(x, y)) > 0); // red beside the blue half, blurred together
        assertEquals(Color.RED, result.getPixel(x, 0)); // out of the stroke

        tool("Splash");
        splash = dialog("SplashDialog");
        brush = splash.brushView;
        swipe(brush, 1, brush.getHeight() / 2f, brush.getWidth() - 1, brush.getHeight() / 2f);
        click(splash.getView(), R.id.imgSaveSplash);
        // Inside the splash stroke the pixel is grey, so its red and green channels are equal and
        // it is no longer pure red. Row 0 is outside the stroke and keeps its colour.
        int grey = photo().getPixel(5, photo().getHeight() / 2);
        assertEquals(Color.red(grey), Color.green(grey));
        assertNotEquals(Color.RED, grey);
        assertEquals(Color.RED, photo().getPixel(5, 0));
    }

    @Test
    public void mosaicBrushPaintsTheTiles() throws Exception {
        tool("Mosaic");
        MosaicDialog mosaic = dialog("MosaicDialog");
        RecyclerView items = mosaic.getView().findViewById(R.id.rvMosaic);
        // Both holders are taken before any click, while the adapter positions are still valid.
        View tiles = items.findViewHolderForAdapterPosition(1).itemView, next = items.findViewHolderForAdapterPosition(2).itemView;
        tiles.performClick(); // 50-px tiles coloured from their corner
        // The assertions below pass only if this second tap changes nothing: with 50-px tiles the
        // first tile spans x 0 to 49 and takes the red of its corner.
        next.performClick(); // before the layout pass that follows: it has no position and is let go
        idle();
        View view = mosaic.mosaicView;
        swipe(view, 1, view.getHeight() / 2f, view.getWidth() - 1, view.getHeight() / 2f);
        click(mosaic.getView(), R.id.imgSavePiece);
        // The stroke runs along row 30, so (45, 30) lies inside the first tile and turns red. Row
        // 2 is outside the stroke and stays blue.
        assertEquals(Color.RED, photo().getPixel(45, 30)); // first tile reaches into the blue half
        assertEquals(Color.BLUE, photo().getPixel(45, 2));
        assertEquals(EditMode.NONE, activity.currentMode);
    }

    @Test
    public void beautyShowsTheEffectCompareHidesItSaveReturnsThePicture() throws Exception {
        tool("Beauty");
        BeautyDialog beauty = dialog("BeautyDialog");
        // The dialog's own GL host starts on the same bitmap object the editor shows.
        assertSame(original, beauty.glViewHost.getCurrentBitmap());
        ImageGLSurfaceView gl = beauty.glViewHost.getGLSurfaceView();
        assertTrue(gl.filterConfig.startsWith("@beautify"));
        View compare = beauty.getView().findViewById(R.id.imgCompareBeauty);
        // The same check runs before and while compare is held, so hiding the GL view must leave
        // exactly one copy of the photo in the same place.
        assertShownOnceAt(beauty.glViewHost, gl.getRenderViewport());
        touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(0f, gl.getAlpha(), 0f);
        assertShownOnceAt(beauty.glViewHost, gl.getRenderViewport());
        touch(compare, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(1f, gl.getAlpha(), 0f);
        click(beauty.getView(), R.id.imgSaveBeauty);
        // Saving hands back a new bitmap, and the blue half stays blue at (70, 30).
        assertNotSame(original, photo());
        assertEquals(Color.BLUE, photo().getPixel(70, 30));
    }

    /** The photo's red half fills the renderer's viewport from its top row to its bottom row, and shows nowhere above it. */
    private static void assertShownOnceAt(View host, TextureRenderer.Viewport vp) {
        // Draws the whole host, GL view and what lies under it, into an offscreen bitmap.
        Bitmap shot = Bitmap.createBitmap(host.getWidth(), host.getHeight(), Bitmap.Config.ARGB_8888);
        host.draw(new Canvas(shot));
        // A quarter of the way across the viewport lies in the photo's left, red half.
        int x = vp.x + vp.width / 4;
        // vp.y > 2 keeps row vp.y - 2 inside the shot, so the check above the viewport reads a
        // real pixel.
        assertTrue(vp.y > 2);
        assertEquals(Color.RED, shot.getPixel(x, vp.y + 2));
        // Rows 2 pixels in from the viewport's top and bottom must both be red, so the photo fills
        // the viewport's height.
        assertEquals(Color.RED, shot.getPixel(x, vp.y + vp.height - 3));
        assertNotEquals(Color.RED, shot.getPixel(x, vp.y - 2));
    }

    @Test
    public void doodleDrawsUndoesErasesAndTheEditorOpensTheResult() throws Exception {
        tool("Doodle");
        // The Doodle tool starts DoodleActivity for a result; the test builds that activity itself
        // from the captured intent.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, open).setup().get();
        idle();
        clickColor(doodle.findViewById(R.id.rvDoodleColor), 9); // "#4CAF50" green
        View canvas = doodle.doodleView;
        float midY = canvas.getHeight() / 2f, w = canvas.getWidth();
        swipe(canvas, 2, midY, w - 2, midY);           // green line across
        // A vertical stroke at a quarter of the width, removed by the undo that follows.
        swipe(canvas, w / 4, midY - 60, w / 4, midY + 60); // undone below
        doodle.findViewById(R.id.btnDoodleUndo).performClick();
        click(doodle.getWindow().getDecorView(), R.id.btnDoodleEraser);
        // The eraser restores the photo's own pixels under its stroke, at three quarters of the
        // width.
        swipe(canvas, w * 3 / 4, midY - 60, w * 3 / 4, midY + 60); // erases the line there
        click(doodle.getWindow().getDecorView(), R.id.btnDoodleSave);

        assertEquals(Activity.RESULT_OK, shadowOf(doodle).getResultCode());
        Intent result = shadowOf(doodle).getResultIntent();
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("key_image_path"));
        // In the saved picture, (10, 30) lies on the green line; (20, 20) lies where the undone
        // stroke ran and keeps the photo's red; (60, 30) is where the eraser crossed the line and
        // shows blue.
        assertEquals(Color.parseColor("#4CAF50"), saved.getPixel(10, 30));
        assertEquals(Color.RED, saved.getPixel(20, 20));  // the undone stroke is gone
        assertEquals(Color.BLUE, saved.getPixel(60, 30)); // erased back to the photo

        // Handing the OK result back to the editor makes it start a new editor on the saved file
        // and finish itself.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, result);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(result.getStringExtra("key_image_path"), next.getStringExtra("Single_Image_Select"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doodleOnAnUnreadablePictureReturnsMinus111AndTheEditorSaysSo() throws Exception {
        tool("Doodle");
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        DoodleParams params = open.getParcelableExtra("key_doodle_params");
        // Deleting the picture named in the doodle params makes DoodleActivity finish at once with
        // result code -111. Passing that code back to the editor makes it show the something_wrong
        // toast.
        assertTrue(new File(params.mImagePath).delete());
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, open).setup().get();
        assertEquals(-111, shadowOf(doodle).getResultCode());
        assertTrue(doodle.isFinishing());
        shadowOf(activity).receiveResult(open, -111, shadowOf(doodle).getResultIntent());
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
    }
}
