/*
 * Walks the template chain screen by screen, feeding each activity the extras the previous one
 * sends. A local stub server supplies the category JSON and the template downloads. The slider
 * downloads the tapped template into the template directory, then opens an image picker. The
 * picker's result starts the crop screen, which writes the cropped square to a file for background
 * removal. Background removal keeps its mask in a static bitmap and saves the cut-out for the
 * template editor. The template editor renders template plus cut-out as PNG bytes for
 * PhotoEditPixArtActivity.
 */
package com.aldavik.pixart.gallery;

import com.aldavik.pixart.TestSupport;
import com.aldavik.pixart.activities.ManualBGRemoveActivity;
import com.aldavik.pixart.activities.PhotoCropActivity;
import com.aldavik.pixart.activities.PhotoEditPixArtActivity;
import com.aldavik.pixart.activities.TemplateEditorActivity;
import com.aldavik.pixart.activities.TemplateSliderActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.aldavik.pixart.models.GetCatTemplateResponse;
import com.google.gson.Gson;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.adapters.BannerSliderAdapter;
import app.utils.FileUtils;
import server.StubServer;

/** The template chain: slider (Home's template tap) → crop → background removal → template editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateFlowTest {
    private final Gson gson = new Gson();

    /**
     * Waits for background work, then drains what it posted to the main looper.
     */
    private static void waitUntil(BooleanSupplier done) {
        TestSupport.waitUntil(done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The template server's categories (Love: templates 1-3, Nature: 4-6, ...). */
    private List<GetCatTemplateResponse.Category> categories() throws Exception {
        // Starts the stub server and reads the template JSON, replacing each {base} placeholder
        // with the server's local address, so every template and icon URL points at it.
        StubServer.start();
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/templates.json")), "UTF-8")
                .replace("{base}", "http://127.0.0.1:" + StubServer.PORT + "/");
        return gson.fromJson(json, GetCatTemplateResponse.class).getData();
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time is 0, and the event time is now.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void sliderDownloadsTheTemplateThenPicksAPhotoForTheCrop() throws Exception {
        List<GetCatTemplateResponse.Category> categories = categories();
        // Category 0's banners plus the first banner of category 1, as the slider receives them.
        ArrayList<GetCatTemplateResponse.Banner> banners = new ArrayList<>(categories.get(0).getBanners());
        banners.add(categories.get(1).getBanners().get(0));
        Intent intent = new Intent().putExtra("bannerData", gson.toJson(banners)).putExtra("templateData", gson.toJson(categories))
                .putExtra("bannerId", 2).putExtra("templatePosition", 1).putExtra("templateName", "Love");
        TemplateSliderActivity slider = Robolectric.buildActivity(TemplateSliderActivity.class, intent).setup().get();
        ViewPager2 pager = slider.findViewById(R.id.viewpagerTemplate);
        View replace = slider.findViewById(R.id.btnReplace);
        // Three templates, then an ad page, then the added banner: 5 pages. bannerId 2 opens on
        // page 1.
        assertEquals(5, pager.getAdapter().getItemCount()); // an ad page after the third template
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(3, false);
        // Page 3 is the ad page, where the replace button is hidden.
        assertEquals(View.INVISIBLE, replace.getVisibility());
        pager.setCurrentItem(0, false);
        assertEquals(View.VISIBLE, replace.getVisibility());

        // The first tap downloads Template_1, then starts a chooser whose EXTRA_INTENT is an
        // ACTION_PICK for images.
        replace.performClick();
        waitUntil(() -> shadowOf(slider).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(slider).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File stored = new File(FileUtils.getTemplateDir(slider) + "Template_1");
        assertTrue(new File(stored, "template.png").isFile());

        File photo = TestSupport.writePng("photo.png", 60, 40, Color.RED);
        // The picked photo's path, the stored template directory and the position are all handed
        // on to PhotoCropActivity.
        shadowOf(slider).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(slider).getNextStartedActivity();
        assertEquals(PhotoCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("saveImagePath"));
        assertEquals(stored.getAbsolutePath(), crop.getStringExtra("downloadedTempPath"));
        assertEquals(1, crop.getIntExtra("templatePosition", 0));

        replace.performClick(); // stored now: the picker opens at once
        assertNotNull(shadowOf(slider).getNextStartedActivity());

        // A page rebound to another template before its first image arrives keeps the second.
        String url = TestSupport.slowPngServer();
        GetCatTemplateResponse.Banner late = new GetCatTemplateResponse.Banner(), next = new GetCatTemplateResponse.Banner();
        late.setIcon(url + "4/600");
        next.setIcon(url + "8/0");
        // The adapter is bound to the first banner and then rebound to the second before the first
        // image arrives; the holder must end up showing the second.
        BannerSliderAdapter adapter = new BannerSliderAdapter(slider, new ArrayList<>(List.of(late, next)));
        BannerSliderAdapter.BannerViewHolder holder = adapter.onCreateViewHolder(pager, 0);
        TestSupport.assertRebindKeepsTheSecondImage(i -> adapter.onBindViewHolder(holder, i), holder::getBannerImage);
    }

    @Test
    public void aFailedDownloadClosesTheDialogAndStoresNoTemplate() throws Exception {
        List<GetCatTemplateResponse.Category> categories = categories();
        GetCatTemplateResponse.Banner banner = categories.get(0).getBanners().get(0);
        // The zip URL points at a file the stub server lacks, so the download fails.
        banner.setBanner("http://127.0.0.1:" + StubServer.PORT + "/templates/missing.zip");
        Intent intent = new Intent().putExtra("bannerData", gson.toJson(Collections.singletonList(banner)))
                .putExtra("templateData", gson.toJson(categories)).putExtra("bannerId", 1).putExtra("templatePosition", 1);
        TemplateSliderActivity slider = Robolectric.buildActivity(TemplateSliderActivity.class, intent).setup().get();
        slider.findViewById(R.id.btnReplace).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog closes when the download fails, and no template directory is left
        // behind and no activity is started.
        waitUntil(() -> !progress.isShowing());
        assertFalse(new File(FileUtils.getTemplateDir(slider) + "Template_1").exists());
        assertNull(shadowOf(slider).getNextStartedActivity());
    }

    @Test
    public void cropHandsTheCroppedPictureOfTheChosenRatioToBackgroundRemoval() throws Exception {
        File photo = TestSupport.writePng("wide.png", 200, 100, Color.GREEN);
        Intent intent = new Intent().putExtra("saveImagePath", photo.getAbsolutePath()).putExtra("templateData", "[]")
                .putExtra("templatePosition", 1).putExtra("downloadedTempPath", "/t/Template_1");
        PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, intent).setup().get();
        // The crop view loads the photo asynchronously; the cropped bitmap is polled until it
        // exists.
        waitUntil(() -> crop.getCroppedBitmap() != null);
        crop.findViewById(R.id.tv1by1Crop).performClick();
        // 1:1 selects its own chip's background and unselects the free-crop chip.
        assertEquals(R.drawable.custom_text_selected, shadowOf(crop.findViewById(R.id.tv1by1Crop).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.custom_text_unselected, shadowOf(crop.findViewById(R.id.tvFreeCrop).getBackground()).getCreatedFromResId());
        crop.findViewById(R.id.btnCrop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(ManualBGRemoveActivity.class.getName(), next.getComponent().getClassName());
        Bitmap cropped = BitmapFactory.decodeFile(next.getStringExtra("cropImage")); // a file, not bytes in the extras
        // 1:1 on the 200x100 photo gives a square with the side of the crop view's current cropped
        // height.
        assertEquals(cropped.getHeight(), cropped.getWidth());
        assertEquals(crop.getCroppedBitmap().getHeight(), cropped.getHeight());
        assertEquals("/t/Template_1", next.getStringExtra("downloadedTempPath"));
        assertTrue(crop.isFinishing());
    }

    @Test
    public void backgroundRemovalErasesRestoresUndoesAndSavesTheCutOut() throws Exception {
        File source = TestSupport.writePng("crop.png", 100, 100, Color.RED);
        Intent intent = new Intent().putExtra("cropImage", source.getAbsolutePath()).putExtra("templateData", "[]")
                .putExtra("templatePosition", 1).putExtra("downloadedTempPath", "/t/Template_1");
        ManualBGRemoveActivity screen = Robolectric.buildActivity(ManualBGRemoveActivity.class, intent).setup().get();
        // The screen is ready once its image layout holds two children and the hover view has a
        // width.
        waitUntil(() -> screen.getRlImageSetLayout().getChildCount() == 2 && screen.getMHoverView().getWidth() > 0);
        // five tools, five placeholders; eraser, restore and move, tinted alike by the code, differ by shape
        int[] tools = {R.id.ivUndo, R.id.ivRedo, R.id.ivEraser, R.id.ivUnEraser, R.id.ivPhotoLock};
        Bitmap[] shots = new Bitmap[tools.length];
        for (int i = 0; i < tools.length; i++) {
            View tool = screen.findViewById(tools[i]);
            shots[i] = Bitmap.createBitmap(tool.getWidth(), tool.getHeight(), Bitmap.Config.ARGB_8888);
            tool.draw(new Canvas(shots[i]));
            // Every icon differs from each earlier one in pixels. The later icons from index 3 on
            // also differ from earlier ones at index 2 or above in their alpha mask alone, that
            // is, in shape.
            for (int j = 0; j < i; j++) {
                assertFalse(shots[i].sameAs(shots[j]));
                if (j >= 2) assertFalse(shots[i].extractAlpha().sameAs(shots[j].extractAlpha()));
            }
        }
        // The seek bars drive the brush fields directly: progress 20 and 0 become a size of 20 and
        // an offset of 0.
        app.views.HoverView hover = screen.getMHoverView();
        ((SeekBar) screen.findViewById(R.id.sbSize)).setProgress(20);
        ((SeekBar) screen.findViewById(R.id.sbOffSet)).setProgress(0);
        assertEquals(20, hover.brushSize);
        assertEquals(0, hover.brushOffset);
        float[] centre = {50, 50};
        Matrix toView = new Matrix();
        // Fits the 100x100 picture centred in the hover view to find where picture point (50, 50)
        // lands. For a 400x300 view, s is 3, the offset is (50, 0), and the point lands at (200,
        // 150).
        float s = Math.min(hover.getWidth() / 100f, hover.getHeight() / 100f);
        toView.setScale(s, s);
        toView.postTranslate((hover.getWidth() - 100 * s) / 2, (hover.getHeight() - 100 * s) / 2);
        toView.mapPoints(centre);
        // A short stroke: down at the centre, then 2 px to the right.
        Runnable stroke = () -> {
            touch(hover, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
            touch(hover, MotionEvent.ACTION_MOVE, centre[0] + 2, centre[1]);
            touch(hover, MotionEvent.ACTION_UP, centre[0] + 2, centre[1]);
        };
        stroke.run(); // eraser is the tool at start
        // The mask is static on HoverView. Erasing clears alpha at (50, 50), undo restores it to
        // 255, and redo clears it again.
        assertEquals(0, Color.alpha(app.views.HoverView.maskBitmap.getPixel(50, 50)));
        screen.findViewById(R.id.ivUndo).performClick();
        assertEquals(255, Color.alpha(app.views.HoverView.maskBitmap.getPixel(50, 50)));
        screen.findViewById(R.id.ivRedo).performClick();
        assertEquals(0, Color.alpha(app.views.HoverView.maskBitmap.getPixel(50, 50)));
        screen.findViewById(R.id.ivUnEraser).performClick();
        stroke.run();
        assertEquals(255, Color.alpha(app.views.HoverView.maskBitmap.getPixel(50, 50)));
        // This undo takes back the restore stroke, leaving (50, 50) erased for the save.
        screen.findViewById(R.id.ivUndo).performClick();
        // the ground button shows on the header at start and after each tap; the taps set white, black, the pattern
        View colorBg = screen.findViewById(R.id.ivColorBg), window = screen.getWindow().getDecorView();
        int[] at = new int[2];
        colorBg.getLocationInWindow(at);
        Bitmap[] looks = new Bitmap[4];
        // Tap 0 shows the start state, and taps 1 to 3 each advance the ground. Each crop of the
        // button must differ from a flat fill of its corner pixel, so the button stands out on the
        // header.
        for (int tap = 0; tap < 4; tap++) {
            if (tap > 0) colorBg.performClick();
            Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(shot));
            looks[tap] = Bitmap.createBitmap(shot, at[0], at[1], colorBg.getWidth(), colorBg.getHeight());
            Bitmap ground = looks[tap].copy(Bitmap.Config.ARGB_8888, true);
            ground.eraseColor(looks[tap].getPixel(0, 0)); // the header's ground, outside the button's oval
            assertFalse(looks[tap].sameAs(ground));
        }
        // The first three looks are all different, and the fourth repeats the first, so the button
        // cycles through three states.
        assertFalse(looks[0].sameAs(looks[1]) || looks[1].sameAs(looks[2]) || looks[2].sameAs(looks[0]));
        assertTrue(looks[3].sameAs(looks[0]));
        // Three taps have returned to the start, so the next three set white, black and the
        // transparent pattern on the image layout.
        colorBg.performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) screen.getRlImageSetLayout().getBackground()).getColor());
        colorBg.performClick();
        assertEquals(Color.BLACK, ((ColorDrawable) screen.getRlImageSetLayout().getBackground()).getColor());
        colorBg.performClick();
        assertEquals(R.drawable.bg_transparent, shadowOf(screen.getRlImageSetLayout().getBackground()).getCreatedFromResId());

        screen.findViewById(R.id.ivSave).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TemplateEditorActivity.class.getName(), next.getComponent().getClassName());
        Bitmap cutOut = BitmapFactory.decodeFile(next.getStringExtra("saveManualErase"));
        // In the saved cut-out the erased centre is transparent, while the corner is opaque and
        // still red.
        assertEquals(0, Color.alpha(cutOut.getPixel(50, 50)));
        assertEquals(255, Color.alpha(cutOut.getPixel(5, 5)));
        assertTrue(Color.red(cutOut.getPixel(5, 5)) > 200);
        assertEquals(1, next.getIntExtra("templatePosition", 0));
        assertEquals("/t/Template_1", next.getStringExtra("downloadedTempPath"));
    }

    @Test
    public void templateEditorMovesTheCutOutSwitchesTemplateAndRendersThePicture() throws Exception {
        List<GetCatTemplateResponse.Category> categories = categories();
        File template = TestSupport.writePng("t/Template_1/template.png", 90, 120, Color.BLUE);
        File cutOut = TestSupport.writePng("cut.png", 30, 30, Color.RED);
        Intent intent = new Intent().putExtra("templateData", gson.toJson(categories)).putExtra("templatePosition", 1)
                .putExtra("downloadedTempPath", template.getParent()).putExtra("saveManualErase", cutOut.getAbsolutePath());
        TemplateEditorActivity editor = Robolectric.buildActivity(TemplateEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The cut-out starts centred at 0.8 of the template: 72x72 at (9,24). Drag it 30 template pixels left.
        View cutOutView = editor.findViewById(R.id.ivCutout);
        // The on-screen length of one template pixel in the frame's image matrix, so 30 * s view
        // pixels move the cut-out 30 template pixels.
        float s = ((ImageView) editor.findViewById(R.id.ivTemplateFrame)).getImageMatrix().mapRadius(1f);
        touch(cutOutView, MotionEvent.ACTION_DOWN, 200, 200);
        touch(cutOutView, MotionEvent.ACTION_MOVE, 200 - 30 * s, 200);
        touch(cutOutView, MotionEvent.ACTION_UP, 200 - 30 * s, 200);
        editor.findViewById(R.id.btnDone).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoEditPixArtActivity.class.getName(), next.getComponent().getClassName());
        byte[] png = next.getByteArrayExtra("frame_bitmap");
        Bitmap frame = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(90, frame.getWidth());
        assertEquals(120, frame.getHeight());
        // After the drag the 72-wide cut-out spans x -21 to 50, so (10, 60) is red and (70, 60) is
        // still the blue template.
        assertEquals(Color.RED, frame.getPixel(10, 60));
        assertEquals(Color.BLUE, frame.getPixel(70, 60));

        RecyclerView strip = editor.findViewById(R.id.rvTemplates);
        // The strip lists the templates of the chosen category, three for Love.
        assertEquals(3, strip.getAdapter().getItemCount()); // the Love category's templates
        ImageView templateView = editor.findViewById(R.id.ivTemplateFrame);
        Object before = templateView.getDrawable();
        strip.findViewHolderForAdapterPosition(1).itemView.performClick(); // template 2, downloaded now
        // Tapping template 2 downloads it, and the frame's drawable changes once the file arrives.
        waitUntil(() -> templateView.getDrawable() != before);
        File stored = new File(FileUtils.getTemplateDir(editor) + "Template_2/template.png");
        editor.findViewById(R.id.btnDone).performClick();
        png = shadowOf(editor).getNextStartedActivity().getByteArrayExtra("frame_bitmap");
        frame = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The next rendered frame now takes its corner pixel from the downloaded template 2 file.
        assertEquals(BitmapFactory.decodeFile(stored.getPath()).getPixel(2, 2), frame.getPixel(2, 2));
    }
}
